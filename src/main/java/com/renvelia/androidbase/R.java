package com.renvelia.androidbase;

/**
 * 编译过程中会自动生成R.class文件，该文件里面包含了资源文件的id.内部类名（drawable,layout,id,string)
 * 内部类的静态变量名即对应资源文件的名称
 */
public final class R {
	
	private R() {
		
	}

	public static final class id {
		private id() {
		}

		public static final int top = 2131296816;
		public static final int bottom = 2131296318;
		public static final int left = 2131296573;
		public static final int right = 2131296682;
		public static final int lay_down = 2131296572;
		public static final int pull_out = 2131296666;
	}

	public static final class color {

		private color() {
		}

		public static final int white = 2131099902;

		public static final int transparent = 2131099900;

		public static final int red = 2131099849;

		public static final int black = 2131099678;

		public static final int yellow = 2131099913;

		public static final int blue = 2131099695;

		public static final int green = 2131099816;

		public static final int gold = 2131099814;

		public static final int gray = 2131099815;

		public static final int transparent_half = 2131099901;
	}

	public static final class attr {

		private attr() {
		}

		public static final int show_mode = 2130968931;
		public static final int drag_edge = 2130968722;
		public static final int leftEdgeSwipeOffset = 2130968817;
		public static final int rightEdgeSwipeOffset = 2130968912;
		public static final int topEdgeSwipeOffset = 2130969019;
		public static final int bottomEdgeSwipeOffset = 2130968643;
        public static final int clickToClose = 2130968669;
	}

	public static final class string {
		/** 公斤 */
		public static final int unit_weight_kg = 2131624475;
		/** 立方米 */
		public static final int unit_volume_m = 2131624473;
		/** 网络错误提示 */
		public static final int error_network = 2131624153;
		/** 解析数据异常 错误提示 */
		public static final int error_parse = 2131624154;
		/** 服务器错误提示*/
		public static final int error_server = 2131624155;
		/** 系统错误提示*/
		public static final int error_system = 2131624156;
		/** 等待超时错误提示*/
		public static final int error_timeout = 2131624157;

		/** 千米 */
		public static final int unit_qian_km = 2131624466;
		/** 万千米 */
		public static final int unit_wan_km = 2131624474;
		/** 米 */
		public static final int unit_m = 2131624465;
		/** 公里 */
		public static final int unit_km = 2131624463;
		/** 元 */
		public static final int unit_rmb_yuan = 2131624468;
		/** 厘米 */
		public static final int unit_cm = 2131624462;

		/** 网络尚未开启 */
		public static final int network_msg_waiting = 2131624331;


		private string() {
		}
	}

	public static final class dimen {
		public static final int dip1 = 2131165324;
		public static final int dip2 = 2131165336;
		public static final int dip3 = 2131165347;
		public static final int dip4 = 2131165358;
		public static final int dip5 = 2131165369;
		public static final int dip6 = 2131165380;
		public static final int dip7 = 2131165391;
		public static final int dip8 = 2131165402;
		public static final int dip9 = 2131165413;
		public static final int dip10 = 2131165325;
		public static final int dip11 = 2131165327;
		public static final int dip12 = 2131165328;
		public static final int dip13 = 2131165329;
		public static final int dip14 = 2131165330;
		public static final int dip15 = 2131165331;
		public static final int dip16 = 2131165332;
		public static final int dip17 = 2131165333;
		public static final int dip18 = 2131165334;
		public static final int dip19 = 2131165335;
		public static final int dip20 = 2131165337;
		public static final int dip21 = 2131165338;
		public static final int dip22 = 2131165339;
		public static final int dip23 = 2131165340;
		public static final int dip24 = 2131165341;
		public static final int dip25 = 2131165342;
		public static final int dip26 = 2131165343;
		public static final int dip27 = 2131165344;
		public static final int dip28 = 2131165345;
		public static final int dip29 = 2131165346;
		public static final int dip30 = 2131165348;
		public static final int dip31 = 2131165349;
		public static final int dip32 = 2131165350;
		public static final int dip33 = 2131165351;
		public static final int dip34 = 2131165352;
		public static final int dip35 = 2131165353;
		public static final int dip36 = 2131165354;
		public static final int dip37 = 2131165355;
		public static final int dip38 = 2131165356;
		public static final int dip39 = 2131165357;
		public static final int dip40 = 2131165359;
		public static final int dip41 = 2131165360;
		public static final int dip42 = 2131165361;
		public static final int dip43 = 2131165362;
		public static final int dip44 = 2131165363;
		public static final int dip45 = 2131165364;
		public static final int dip46 = 2131165365;
		public static final int dip47 = 2131165366;
		public static final int dip48 = 2131165367;
		public static final int dip49 = 2131165368;
		public static final int dip50 = 2131165370;
		public static final int dip51 = 2131165371;
		public static final int dip52 = 2131165372;
		public static final int dip53 = 2131165373;
		public static final int dip54 = 2131165374;
		public static final int dip55 = 2131165375;
		public static final int dip56 = 2131165376;
		public static final int dip57 = 2131165377;
		public static final int dip58 = 2131165378;
		public static final int dip59 = 2131165379;
		public static final int dip60 = 2131165381;
		public static final int dip61 = 2131165382;
		public static final int dip62 = 2131165383;
		public static final int dip63 = 2131165384;
		public static final int dip64 = 2131165385;
		public static final int dip65 = 2131165386;
		public static final int dip66 = 2131165387;
		public static final int dip67 = 2131165388;
		public static final int dip68 = 2131165389;
		public static final int dip69 = 2131165390;
		public static final int dip70 = 2131165392;
		public static final int dip71 = 2131165393;
		public static final int dip72 = 2131165394;
		public static final int dip73 = 2131165395;
		public static final int dip74 = 2131165396;
		public static final int dip75 = 2131165397;
		public static final int dip76 = 2131165398;
		public static final int dip77 = 2131165399;
		public static final int dip78 = 2131165400;
		public static final int dip79 = 2131165401;
		public static final int dip80 = 2131165403;
		public static final int dip81 = 2131165404;
		public static final int dip82 = 2131165405;
		public static final int dip83 = 2131165406;
		public static final int dip84 = 2131165407;
		public static final int dip85 = 2131165408;
		public static final int dip86 = 2131165409;
		public static final int dip87 = 2131165410;
		public static final int dip88 = 2131165411;
		public static final int dip89 = 2131165412;
		public static final int dip91 = 2131165415;
		public static final int dip92 = 2131165416;
		public static final int dip93 = 2131165417;
		public static final int dip94 = 2131165418;
		public static final int dip95 = 2131165419;
		public static final int dip96 = 2131165420;
		public static final int dip97 = 2131165421;
		public static final int dip98 = 2131165422;
		public static final int dip99 = 2131165423;
		public static final int dip100 = 2131165326;
		public static final int dip0 = 2131165323;
		public static final int dip90 = 2131165414;

		// 5-40号字体
		public static final int font5 = 2131165468;
		public static final int font6 = 2131165469;
		public static final int font7 = 2131165470;
		public static final int font8 = 2131165471;
		public static final int font9 = 2131165472;
		public static final int font10 = 2131165437;
		public static final int font11 = 2131165438;
		public static final int font12 = 2131165439;
		public static final int font13 = 2131165440;
		public static final int font14 = 2131165441;
		public static final int font15 = 2131165442;
		public static final int font16 = 2131165443;
		public static final int font17 = 2131165444;
		public static final int font18 = 2131165445;
		public static final int font19 = 2131165446;
		public static final int font20 = 2131165447;
		public static final int font21 = 2131165448;
		public static final int font22 = 2131165449;
		public static final int font23 = 2131165450;
		public static final int font24 = 2131165451;
		public static final int font25 = 2131165452;
		public static final int font26 = 2131165453;
		public static final int font27 = 2131165454;
		public static final int font28 = 2131165455;
		public static final int font29 = 2131165456;
		public static final int font30 = 2131165457;
		public static final int font31 = 2131165458;
		public static final int font32 = 2131165459;
		public static final int font33 = 2131165460;
		public static final int font34 = 2131165461;
		public static final int font35 = 2131165462;
		public static final int font36 = 2131165463;
		public static final int font37 = 2131165464;
		public static final int font38 = 2131165465;
		public static final int font39 = 2131165466;
		public static final int font40 = 2131165467;

		private dimen() {
		}
	}

	public static final class styleable {

		private styleable() {
		}

		public static final int[] SwipeLayout = { R.attr.bottomEdgeSwipeOffset, R.attr.clickToClose, R.attr.drag_edge,
				R.attr.leftEdgeSwipeOffset, R.attr.rightEdgeSwipeOffset, R.attr.show_mode,
				R.attr.topEdgeSwipeOffset };
		public static final int SwipeLayout_bottomEdgeSwipeOffset = 0;
		public static final int SwipeLayout_clickToClose = 1;
		public static final int SwipeLayout_drag_edge = 2;
		public static final int SwipeLayout_leftEdgeSwipeOffset = 3;
		public static final int SwipeLayout_rightEdgeSwipeOffset = 4;
		public static final int SwipeLayout_show_mode = 5;
		public static final int SwipeLayout_topEdgeSwipeOffset = 6;
	}

}
