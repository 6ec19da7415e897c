/*
 * Collects the server endpoint URLs the app calls, each built by appending a path to the shared
 * DNS root. Every field is a public static String that is not final, so any caller can reassign
 * it. The concatenations run once, during class initialization and in declaration order. Changing
 * DNS afterwards therefore leaves every derived URL on the old root, and a root change has to be
 * made in the DNS initializer itself. Because DNS ends with a slash, each path is written without
 * a leading one.
 */
package com.meltavex.utils;

/**
 *  服务器端接口地址
 */

public class ServerInterfaceUtils {

	/**
	 * 根域名
	 */
	public static String DNS = "http://m.interface2.example/";

	/**
	 * 首页 --- 轮播图接口
	 */
	public static String index_view_get_banner = DNS + "index/focus";

	/**
	 * 首页 --- 列表类型，数据接口
	 */
	public static String index_view_get_list_data = DNS + "index/index";

	/**
	 * 登陆
	 */
	public static String Login_Url = DNS + "index/login";
	
	/**
	 * apploginUrl
	 */
	public static String appLogin_Url = DNS + "index/applogin";
	/**
	 * 获取验证码地址
	 */
	public static String GetCode = DNS + "index/get_token";

	/**
	 * 激活接口
	 */
	public static String Activite = DNS + "index/activation ";

	/**
	 * 注册接口
	 */
	public static String Register = DNS + "index/register ";

	/**
	 * 忘记密码接口
	 */
	public static String GetBackPwd = DNS + "index/getBackPwd";

	/**
	 * 重置密码接口
	 */
	public static String ResetPwd = DNS + "index/resetPwd";

	
	/**
	 * 发送验证码
	 */
	public static String Get_token = DNS + "index/get_token";
	
	/**
	 * 开服表
	 */
	public static String OpenService = DNS + "server/index";
	/**
	 * 请求服务器时间
	 */
	public static String ServerTime = DNS + "index/getTime";
	/**
	 * 充值页面
	 */
	public static String OfferIndex = DNS + "offer/index";
	
	/**
	 * Game endpoints share the game/ prefix and are used exactly as written here, since nothing in
	 * this class appends query parameters to any path.
	 */
	public static String gameCategory = DNS +"game/category";
	
	public static String gameList = DNS +"game/gamelist";
	
	public static String gameDetail = DNS +"game/detail";
	
	public static String gameServer = DNS +"game/server";
	
	public static String gameInfo = DNS +"game/info";
	
	/**
	 * Offer detail sits under the offer/ prefix alongside OfferIndex, while gameOffer below uses
	 * game/offer, a different path on the same root.
	 */
	public static String OfferDetail = DNS +"offer/detail";
	
	public static String gameOffer = DNS +"game/offer";
	
	public static String gameRaiders = DNS +"game/raiders";
	
	/**
	 * Resolves to the same URL as OfferCollarNumber further down, so both field names reach one
	 * endpoint and each must be edited separately.
	 */
	public static String offerCollar_number = DNS +"offer/collar_number";
	
	/**
	 * General feedback under the index/ prefix; the system feedback path is declared separately as
	 * indexSys_feedback.
	 */
	public static String FeedBack = DNS + "index/feedback";
	/**
	 * 排行页面
	 */
	public static String RankIndex = DNS + "rank/index";
	/**
	 * Game and offer rankings share the rank/ prefix with RankIndex.
	 */
	public static String RankGame = DNS + "rank/game";
	public static String RankOffer = DNS + "rank/offer";
	/**
	 * 会员中心接口
	 */
	public static String OfferCollarNumber = DNS + "offer/collar_number";
	/**
	 * 右拉菜单接口
	 */
	public static String searchIndex = DNS + "search/index";
	/**
	 * 公告接口
	 */
	public static String indexArticle = DNS + "index/article";
	/**
	 * 搜索接口
	 */
	public static String searchGo = DNS + "search/go";

	/**
	 * 手机礼包接口
	 */
	public static String IndexMypacks = DNS + "index/mypacks";

	/**
	 * 我的游戏接口
	 */
	public static String gameMygame = DNS + "game/mygame";

	/**
	 * 我的游戏接口中的关注
	 */
	public static String gameAttention = DNS + "game/attention";
	/**
	 * 领取游币接口
	 */
	public static String IndexRegistration = DNS + "index/registration";
	
	/**
	 * 检验是否下载该版本接口
	 */
	public static String indexMandatory = DNS + "index/mandatory";
	
	/**
	 * 检验是否更新接口
	 */
	public static String indexUpdate = DNS + "index/update";	
	
	/**
	 * 增加用户浏览记录
	 */
	public static String indexRemind = DNS + "index/remind";	
	
	/**
	 * 确定输入兑换码
	 */
	public static String indexDel_gift = DNS + "index/del_gift";
	
	/**
	 * 游戏评价接口
	 */
	public static String game_vote = DNS +"game/vote";  

	/**
	 * 系统反馈接口
	 */
	public static String indexSys_feedback = DNS + "index/sys_feedback ";

	
	/*****************************携带地址*******************/
	/**
	 * 获取信息
	 */
	public static String coinSetting = DNS + "coin/setting";	
	
	/**
	 * 搜索信息
	 */
	public static String coinSearch = DNS + "coin/search";	
	
	/**
	 * 获取单个游戏接口
	 */
	public static String coinGame = DNS + "coin/game";	
	
	/**
	 * 关注接口
	 */
	public static String coinLike = DNS + "coin/like";	
	
	/**
	 * 关注单机游戏数接口
	 */
	public static String coinAttention = DNS + "coin/attention";	

	
	/**
	 * 游戏评分 shares   内容分享审核
	 */
	public static String coinShare = DNS + "coin/share";	

	
	/**
	 * 游戏评分 comments  内容留言审核
	 */
	public static String coinComment = DNS + "coin/comment";	

	
	/**
	 * 记录游戏下载成功  download_app  下载成功审核
	 */
	public static String coinDownload_app = DNS + "coin/download_app";	

	
	/**
	 * 获取推荐游戏 recommend_app  推荐游戏审核
	 */
	public static String coinRecommend_app = DNS + "coin/recommend_app";	

	
	/**
	 * 注册用户审核  
	 */
	public static String coinReg = DNS + "coin/reg";	

	
	/**
	 * 用户登录审核
	 */
	public static String coinLogin = DNS + "coin/login";	

	//******************淘金******************************/	 
	/**
	 * 庆幸领号接口
	 */	
	public static String indexTao = DNS + "offer/tao";	

	
	//******************切换页面的统计******************************/	 
	/**
	 *  同意切换游戏的统计接口
	 */	
	
	public static String indexUpdate_download_count = DNS + "index/update_download_count";
	
	 
	/**
	 * 		推荐礼包的统计接口
	 */	
	public static String indexUpdate_recommend_app = DNS + "index/update_recommend_app";
	
}
