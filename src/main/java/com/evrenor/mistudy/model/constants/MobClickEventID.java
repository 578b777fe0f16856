package com.evrenor.mistudy.model.constants;

/**
 * 友盟事件埋点Id
 */
public class MobClickEventID {

    /**
     * 检查应用版本更新
     */
    public static final String CHECK_APP_VERSION = "check_app_version";

    /**
     * 微信好评
     */
    public static final String PRAISE_APP = "praise_app";

    //-----------------------------------------------------------------------------

    /**
     * 天天陪我--进入Tab界面
     */
    public static final String TAB_STUDY = "tab_study";

    /**
     * 天天陪我--跳转到报告页面
     */
    public static final String STUDY_GOTORPT = "study_gotorpt";

    /**
     * 天天陪我-购买设备
     */
    public static final String STUDY_BUYDEV = "study_buydev";

    /**
     * 天天陪我-跳转绑定按钮
     */
    public static final String STUDY_GOTOBIND = "study_gotobind";

    /**
     * 天天陪我--切换设备
     */
    public static final String STUDY_SWCHDEV = "study_swchdev";

    /**
     * 天天陪我--体验AR
     */
    public static final String STUDY_AR = "study_ar";
    //-----------------------------------------------------------------------------

    /**
     * 发现界面布局-网格布局
     */
    public static final String TAB_FIND = "tab_find";

    /**
     * 知识包网格布局-进入Tab
     */
    public static final String FIND_GRID = "find_grid";

    /**
     * 知识包网格布局--点击banner
     */
    public static final String FIND_BANNER = "find_banner";

    /**
     * 知识包点击问答跳转
     */
    public static final String STUDY_PKT_Q = "study_pkt_q";

    /**
     * 知识包点击卡片跳转购买页面
     */
    public static final String STUDY_PKT_CARD = "study_pkt_card";

    /**
     * 购物界面布局-review评测网格布局
     */
    public static final String REVIEW_GRID = "mall_review_grid";
    //-----------------------------------------------------------------------------

    /**
     * 我的--进入Tab界面
     */
    public static final String TAB_MY = "tab_my";

    /**
     * 知识包列表布局-进入Tab
     */
    public static final String FIND_LIST = "find_list";

    /**
     * 知识包列表布局--购买知识包
     */
    public static final String STUDY_PKTBUY = "study_pktbuy";

    /**
     * 知识包列表布局--知识包详情
     */
    public static final String STUDY_PKTDETAIL = "study_pktdetail";

    /**
     * 购物界面布局-review评测列表布局
     */
    public static final String REVIEW_LIST = "mall_review_list";

    //-----------------------------------------------------------------------------

    /**
     * 我的-AR宝贝正装视频
     */
    public static final String AR_VIDEO = "ar_video";

    /**
     * 我的-AR宝贝回家
     */
    public static final String AR_RES = "ar_res";

    /**
     * AR资源重置
     */
    public static final String AR_REST = "ar_rest";

    /**
     * 我的-AR宝贝系统
     */
    public static final String AR_SWITCH = "ar_switch";

    /**
     * 我的-AR宝贝拍照
     */
    public static final String AR_PHOTO = "ar_photo";

    /**
     * 我的-AR登陆按钮
     */
    public static final String BIND_HOWREST = "bind_howrest";




    //-----------------------------------------------------------------------------

    /**
     * 正装视频--播放
     */
    public static final String AR_VIDEOPLAY = "ar_videoplay";

    /**
     * 正装视频--保存
     */
    public static final String AR_VIDEOSAVE = "ar_videosave";

    /**
     * 回家-删除宝贝
     */
    public static final String AR_RESDEL = "ar_resdel";

    /**
     * 回家-下载宝贝
     */
    public static final String AR_RESDOWN = "ar_resdown";

    /**
     * 保存拍照图片
     */
    public static final String AR_PHOTOSAVE = "ar_photosave";

    /**
     * 分享拍照至微信
     */
    public static final String AR_PHOTOWCHT = "ar_photowcht";

    /**
     * 分享拍照至朋友圈
     */
    public static final String AR_PHOTOMOM = "ar_photomom";

    /**
     * 按下屏幕拍照
     */
    public static final String AR_PIN = "ar_pin";

    /**
     * 松开屏幕拍照
     */
    public static final String AR_PINRLS = "ar_pinrls";








    /**
     * 进入报告--微信
     */
    public static final String STUDY_RPT_WCHT = "study_rpt_wcht";

    /**
     * 进入报告--朋友圈
     */
    public static final String STUDY_RPT_MOM = "study_rpt_mom";

    /**
     * 进入报告--分享
     */
    public static final String STUDY_RPT_SHARE = "study_rpt_share";

    /**
     * 学习报告页面分享到微信（多个页面共享这个ID）
     */
    public static final String STUDY_REPORT_SHARE_TO_WX = "study_report_share_to_wx";

    /**
     * 学习报告页面分享到朋友圈（多个页面共享这个ID）
     */
    public static final String STUDY_REPORT_SHARE_TO_PYQ = "study_report_share_to_pyq";

    /**
     * AR的图片分享到微信
     */
    public static final String AR_SHARE_TO_WX = "ar_share_photo_to_wx";

    /**
     * AR的图片分享到朋友圈
     */
    public static final String AR_SHARE_TO_PYQ = "ar_share_photo_to_pyq";

    /**
     * 绑定设备
     */
    public static final String BIND_DEVICE = "bind_device";

    /**
     * 解绑设备
     */
    public static final String UNBIND_DEVICE = "unbind_device";







    /**
     * 绑定设备--下一步按钮
     */
    public static final String BIND_WIFINEXT = "bind_wifinext";

    /**
     * 绑定设备--跳过按钮
     */
    public static final String BIND_SKIP = "bind_skip";







    /**
     * 忘记密码
     */
    public static final String MIFORGET = "miforget";

    /**
     * 注册
     */
    public static final String MIREGISTER = "miregister";


    /**
     * 切换设备
     */
    public static final String SWITCH_DEVICE = "switch_device";

    /**
     * 使用第三方浏览器打开网页
     */
    public static final String BROWSER_WEB = "browser_web";

    /**
     * 选择下载文件
     */
    public static final String DOWNLOAD_RESOURCE = "ar_download_resource";

    /**
     * 删除下载配置文件
     */
    public static final String DELETE_RESOURCE = "ar_delete_resource";

    /**
     * 保存照片
     */
    public static final String SAVE_PHOTO = "ar_save_photo";

    /**
     * 页面上的添加设备按钮
     */
    public static final String MY_ADDDEV = "my_adddev";

    /**
     * 设备固件更新按钮
     */
    public static final String MY_DEVFW = "my_devfw";

    /**
     * 设备固件更新升级按钮
     */
    public static final String MY_DEVFWDOWN = "my_devfwdown";

    /**
     * 设备解绑按钮
     */
    public static final String MY_DEVUNBD = "my_devunbd";

    /**
     * 设备绑定按钮
     */
    public static final String MY_DEVIVT = "my_devivt";

    /**
     * 设备绑定删除
     */
    public static final String MY_DEVIVTSD = "my_devivtsd";

    /**
     * 点击宝贝页面
     */
    public static final String MY_BABY = "my_baby";

    /**
     * 系统设置-检查更新
     */
    public static final String MY_SETCK = "my_setck";

    /**
     * 系统设置-清除缓存
     */
    public static final String MY_SETCKCLEAN = "my_setckclean";

    /**
     * 系统设置-帮助与反馈
     */
    public static final String MY_SETFB = "my_setfb";

    /**
     * 系统设置-帮助与反馈-发布按钮
     */
    public static final String MY_SETFBPOST = "my_setfbpost";

    /**
     * 发布反馈
     */
    public static final String FEEDBACK = "feedback_publish";

    /**
     * 系统设置-帮助
     */
    public static final String MY_SETHELP = "my_sethelp";

    /**
     * 默认进入系统设置
     */
    public static final String MY_SET = "my_set";

    /**
     * 默认进入消息
     */
    public static final String MY_MSG = "my_msg";



    /**
     * 账号登录
     */
    public static final String MILOGIN = "milogin";


    /**
     * 退出登录
     */
    public static final String LOGOUT = "logout";

    /**
     * 清除缓存
     */
    public static final String MEMORY_CLEAR = "memory_clear";

    /**
     * 购买宝贝
     */
    public static final String MY_DEV = "my_dev";

    /**
     * 购买宝贝
     */
    public static final String BUY_DEVICE = "buy_device";

    /**
     * 重新配置宝贝
     */
    public static final String BIND_RESETOK = "bind_resetok";

    /**
     * 配置成功后，我的宝贝按钮
     */
    public static final String BIND_BABYOK = "bind_babyok";

    /**
     * 购买宝贝
     */
    public static final String BIND_BUYDEV = "bind_buydev";

    /**
     * 购买宝贝
     */
    public static final String BIND_SLETDEV = "bind_sletdev";

    /**
     * 排查无法配网问题
     */
    public static final String BIND_REV = "bind_rev";



    //固件更新
    public static final String FIRMWARE_UPGRADE = "firmware_upgrade";

    /**
     * 进入宝宝信息页面
     */
    public static final String NEW_BABY = "new_baby_info";

    /**
     * 新增邀请陪伴
     */
    public static final String SEND_INVITATION = "send_invitation";

    /**
     * 接收邀请陪伴
     */
    public static final String ACCEPT_INVITATION = "accept_invitation";

    /**
     * 更新宝贝信息页面
     */
    public static final String UPDATE_BABY_INFO = "update_baby_info";

    /**
     * 切换系统清理缓存
     */
    public static final String SYSTEM_CLEAR_DATA = "system_clear_data";

    /**
     * 消息推送服务开关
     */
    public static final String PUSH_MESSAGE_SWITCH = "push_message_switch";

    /**
     * 关闭相机按钮
     */
    public static final String CAMERA_CLOSE = "ar_camera_close";
}
