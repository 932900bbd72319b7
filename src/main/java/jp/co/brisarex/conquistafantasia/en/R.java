package jp.co.brisarex.conquistafantasia.en;

public final class R {
    public static final class anim {
        public static final int fadein=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int webview1_color=0x7f050000;
        public static final int webview2_color=0x7f050001;
        public static final int webview9_color=0x7f050002;
    }
    public static final class drawable {
        public static final int background_000_00=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int icon_notification=0x7f020002;
        public static final int index_00=0x7f020003;
        public static final int index_00a=0x7f020004;
        public static final int index_01=0x7f020005;
        public static final int index_01a=0x7f020006;
        public static final int index_02=0x7f020007;
        public static final int index_02a=0x7f020008;
        public static final int index_03=0x7f020009;
        public static final int index_03a=0x7f02000a;
        public static final int index_04=0x7f02000b;
        public static final int index_04a=0x7f02000c;
        public static final int index_05=0x7f02000d;
        public static final int index_05a=0x7f02000e;
        public static final int index_06=0x7f02000f;
        public static final int index_06a=0x7f020010;
        public static final int index_07=0x7f020011;
        public static final int index_07a=0x7f020012;
        public static final int index_08=0x7f020013;
        public static final int index_08a=0x7f020014;
        public static final int index_09=0x7f020015;
        public static final int index_09a=0x7f020016;
        public static final int index_10=0x7f020017;
        public static final int index_10a=0x7f020018;
        public static final int mat=0x7f020019;
        public static final int nlogo=0x7f02001a;
        public static final int tabbutton_00=0x7f02001b;
        public static final int tabbutton_01=0x7f02001c;
        public static final int tabbutton_02=0x7f02001d;
        public static final int tabbutton_03=0x7f02001e;
        public static final int tabbutton_04=0x7f02001f;
        public static final int tabbutton_05=0x7f020020;
        public static final int tabbutton_06=0x7f020021;
        public static final int tabbutton_07=0x7f020022;
        public static final int tabbutton_08=0x7f020023;
        public static final int tabbutton_09=0x7f020024;
        public static final int tabbutton_10=0x7f020025;
        public static final int title=0x7f020026;
        public static final int title_button=0x7f020027;
        public static final int translucent_background=0x7f020028;
    }
    public static final class id {
        public static final int bg=0x7f080000;
        public static final int button00=0x7f080006;
        public static final int button01=0x7f080007;
        public static final int button02=0x7f080008;
        public static final int button03=0x7f080009;
        public static final int button04=0x7f08000a;
        public static final int button05=0x7f08000b;
        public static final int button06=0x7f08000c;
        public static final int button07=0x7f08000d;
        public static final int button08=0x7f08000e;
        public static final int button09=0x7f08000f;
        public static final int button10=0x7f080010;
        public static final int hScrollView=0x7f080005;
        public static final int maskView=0x7f080013;
        public static final int nlogo=0x7f080001;
        public static final int progressBar=0x7f080014;
        public static final int title=0x7f080002;
        public static final int title_button=0x7f080003;
        public static final int webView1=0x7f080004;
        public static final int webView2=0x7f080011;
        public static final int webView3=0x7f080012;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int nlogo=0x7f030001;
        public static final int title=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int arena=0x7f060005;
        public static final int combat=0x7f060004;
        public static final int etc=0x7f06000b;
        public static final int gem=0x7f060009;
        public static final int home=0x7f060001;
        public static final int log=0x7f06000a;
        public static final int rivalry=0x7f060003;
        public static final int shop=0x7f060008;
        public static final int status=0x7f060006;
        public static final int story=0x7f060002;
        public static final int warehouse=0x7f060007;
    }
    public static final class style {
        public static final int Theme_Transparent=0x7f070000;
    }
}
