/*
 * Collects the client's server addresses and the operation names sent to them, plus one helper
 * that wraps an operation name and its arguments into the single JSON form field some endpoints
 * expect. Callers join the pieces by plain string concatenation, so a constant's trailing "/",
 * "?", "?if=" or "?token=" decides what may follow it. Operation names come in two shapes. Bare
 * values are sent as the value of an "if" parameter or as the JSON "method". Values already
 * prefixed with "if=" are pasted straight into a query string. Nothing here holds state, and every
 * member is static.
 */
package com.lorrilix.client.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Used only through its static members; the class keeps no instance state.
 */
public class MyUrl {

	/**
	 * Base for the ".ashx" handler paths below. It ends with "/", so a relative name such as
	 * "Curriculum.ashx" is joined without an extra separator, as CURRICULUM and CALENDER do.
	 */
	public static final String APIURL = "http://api.campusapp.example/";
	/**
	 * Ends with "?", so a query can follow directly. OtherNetData instead posts to it and names
	 * the operation in a form field, e.g. "if" = "GetOneCustomerServiceId".
	 */
	public static final String IF_HOST_URL = "http://if.campusapp.example/?";
	/**
	 * Also ends with "?", so query parameters are appended to it directly, in the same way as
	 * IF_HOST_URL.
	 */
	public static final String IF_VERIFY_URL = "http://api.verifyhost.example/?";

	/**
	 * VOTEURL, ContactUrl and UservityUrl are relative paths with no base, so a caller must prefix
	 * a host ending in "/". Only VOTEURL keeps a trailing "?" for query parameters.
	 */
	public static final String VOTEURL = "Vote.ashx?";
	/**
	 * CURRICULUM has no "?" while CALENDER has one, so only CALENDER can take a query string
	 * appended as is.
	 */
	public static final String CURRICULUM = APIURL + "Curriculum.ashx";
	public static final String CALENDER = APIURL + "Calendar.ashx?";
	public static final String NOTICE_URL = "";
	/**
	 * Complete endpoint that OtherNetData.Register posts its registration form to, with "if" set
	 * to IFRegister.
	 */
	public static final String SCANQR_REGIST = APIURL + "Regist.ashx";
	/**
	 * Complete external address whose trailing "?" lets query parameters be concatenated directly.
	 */
	public static final String TranslateUrl = "http://translator.example/api/translate.php?";
	public static final String ContactUrl = "Contact.ashx";
	public static final String UservityUrl = "University.ashx";
	public static final String NewsUrl = "http://campusapp.example/admin/api/News.ashx";

	// vote接口方法方法
	public static final String ActionAddVote = "AddVote";
	// 投票
	public static final String ActionVote = "Vote";
	/** 取得投票列表 **/
	public static final String ActionGetVoteListByPage = "GetVoteListByPage";
	/** 取得投票信息 **/
	public static final String ActionGetVoteInfo = "GetVoteInfo";
	/**
	 * Vote operation names. Each value is the exact method name the server matches, so spelling
	 * and case must be kept.
	 */
	public static final String ActionUpdateVoteState = "UpdateVoteState";
	// 删除投票的接口方法
	public static final String ActionDeleteVote = "DeleteVote";

	//签到
	public static final String ActionGetSignInUserList = "GetSignInUserList";
	/**
	 * Sign-in operation names. Like the vote names, they are bare values without an "if=" prefix.
	 */
	public static final String ActionGetSignInInfoList = "GetSignInInfoList";
	public static final String ActionDeleteSignIn = "DeleteSignIn";
	public static final String ActionEditSignIn = "EditSignIn";

	/**
	 * SMS and verification names. Being bare, they are passed as a parameter value rather than
	 * appended to a URL.
	 */
	public static final String IF_SMS_LIMIT_ENOUGH = "SmsLimitEnough";
	public static final String IFGetVerifyCode = "GetVerifyCode";
	public static final String IFApplySMS = "ApplySMS";

	// 程序启动
	public static final String IFGetStartInfo = "GetStartInfo";
	public static final String IFGetOneCustomerServiceId = "GetOneCustomerServiceId";
	// 查询是否是客服与学生的聊天
	public static final String IFIsCustomerServiceAgent = "IsCustomerServiceAgent";
	// 添加或关注组织
	public static final String IFAddorFollowOrganassn = "AddorFollowOrganassn";

	// 切换身份
	public static final String IFSwitchRole = "if=SwitchRole";
	public static final String ActionGetBigDataSearchInfo = "GetBigDataSearchInfo";
	public static final String ActionGetBigDataStudentInfo = "GetBigDataStudentInfo";

	public static final String IFSubscribeNewsSubscribe = "SubscribeNewsSubscribe";
	public static final String IFCancelNewsSubscribe = "CancelNewsSubscribe";
	// 更改状态
	public static final String IFPublishStatus = "PublishStatus";
	
	public static final String IFGetMyProfile = "GetMyProfile";

	// 组织状态推送
	public static final String IFOrganassnPush = "OrganassnPush";
	public static final String IFPublishNews = "PublishNews";

	public static final String IFMemberPush = "MemberPush";
	public static final String IFMemberCheck = "MemberCheck";

	public static final String IFGetOrganassnMember = "GetOrganassnMember";

	public static final String IFGetMyPublishedApplyList = "GetMyPublishedApplyList";
	public static final String IFGetApplyList = "GetApplyList";
	public static final String IFGetApplyDefaultItem = "GetApplyDefaultItem";
	public static final String IFPublishApply = "PublishApply";
	public static final String IFGetAffairApplyList = "GetAffairApplyList";

	public static final String IFGetSelect = "GetSelect";

	// 获取全部资料
	public static final String IFGetAllMyProfile = "GetAllMyProfile";
	// 更新个人资料
	public static final String IFUpdateMyProfile = "UpdateMyProfile";

	// 老师认证
	public static final String IFInstructorAuth = "InstructorAuth";
	/**
	 * StudentAuth lacks the IF prefix in its name but has the same bare shape as IFInstructorAuth.
	 * IFTeacherRegister's value differs from its name, and only the value reaches the server.
	 */
	public static final String StudentAuth = "StudentAuth";
	public static final String IFTeacherRegister = "InstructorRegistor";

	public static final String IFGetApproveTeacher = "GetApproveTeacher";
	public static final String IFGetInstructors = "GetInstructors";
	
	
	public static final String IFGetMyAffairList = "GetMyAffairList";
	public static final String IFGetActivityCircle = "GetActivityCircle";
	// 收藏
	public static final String IFAddCollection = "AddCollection";
	// 取消我收藏
	public static final String IFCancelCollection = "CancelCollection";
	public static final String IFGetMyCollectionList = "GetMyCollectionList";
	public static final String IFAddBookMark = "AddBookmark";
	public static final String IFGetBookMarkList = "GetBookmarkList";

	public static final String IFStartActivityNew = "StartActivityNew";
	public static final String IFOperateActivity = "OperateActivity";
	public static final String IFGetPersonalActivity = "GetPersonalActivity";
	public static final String IFGetApplyEditInfo = "GetEditApplyInfo";
	public static final String IFEditNewsSubType = "EditNewsSubType";
	// 编辑活动
	public static final String IFEditApplyInfo = "EditApplyInfo";
	// 删除用户申请的活动
	public static final String IFDeleteApply = "DeleteApply";

	// 收藏
	public static final String IFGetIfCollected = "GetIfCollected";

	/**
	 * FriendUrl reads MyUrl.URl1 before URl1 is declared. This compiles and yields the full
	 * address because URl1 is a compile-time constant, so both are inlined rather than initialized
	 * in textual order. If URl1 got a non-constant initializer, FriendUrl would be built from null
	 * and start with the text "null".
	 */
	public static final String FriendUrl = MyUrl.URl1 + "friendship/APIFriend.ashx";
	/**
	 * These suffixes start with "?if=", so they go onto a base that has no query string yet.
	 * Appending them to a base that already ends in "?", such as IF_HOST_URL, would give a doubled
	 * "?".
	 */
	public static final String PushUrl = "?if=PushRegister";
	public static final String PushUnUrl = "?if=PushUnRegister";

	/**
	 * Push list name, a bare value like most operation names.
	 */
	public static final String GETMYPSHLIST = "GetMyPushList";

	/**
	 * News operation names, sent as bare values.
	 */
	public static final String ActionAddNewsRead = "AddNewsRead";
	public static final String ActionGetNewsCnt = "GetNewsCnt";
	public static final String ActionGetRecNews = "GetRecNews";
	public static final String ActionGetNews = "GetNews";
	public static final String ActionGetNewsByChn = "GetNewsByChn";
	public static final String ActionGetNewsByCol = "GetNewsByCol";

	// 课程表时间
	public static final String IFGetClassTableTime = "GetClassTableTime";
	/**
	 * ActionAddCurriculum's value is "AddCalendarSchedule", not its own name. The server sees only
	 * the value.
	 */
	public static final String ActionGetCalendarSchedule = "GetCalendarSchedule";
	public static final String ActionAddCurriculum = "AddCalendarSchedule";
	public static final String IFGetTodaySchedule = "GetTodaySchedule";

	public static final String IFGetOrganassnDetail = "GetOrganassnDetail";
	public static final String IFGetOrganassnHall = "GetOrganassnHall";
	public static final String IFGetOrganassnCircle = "GetOrganassnCircle";

	public static final String IFGetNeighbor = "GetNeighbor";
	public static final String IFGetColleagues = "GetColleagues";
	public static final String IFGetSeekingPeople = "GetSeekingPeople";
	public static final String IFGetSeekingTypes = "GetSeekingTypes";
	public static final String IFGetUserLatestAware = "GetUserLatestAware";

	public static final String IFGetPersonalListNew = "GetPersonalListNew";
	public static final String IFJoinCourseCircle = "JoinCourseCircle";

	public static final String IFAddNewsSubType = "AddNewsSubType";
	public static final String IFDeleteNewsSubType = "DeleteNewsSubType";
	public static final String IFGetEditableSubNewsType = "GetEditableSubNewsType";
	// 登陆
	// 登录用户名密码
	public static final String IFLoginSignin = "if=Signin";
	// 登录验证密码
	public static final String IFVerifyAdmin = "if=VerifyAdmin";
	/**
	 * Like IFLoginSignin, IFVerifyAdmin and IFSwitchRole, these values carry the "if=" prefix, so
	 * they are appended to a query string as a whole pair. IFLogin and ActionLogin differ only by
	 * that prefix, so pick the one that matches how the request is built.
	 */
	public static final String IFLoginSelectSchool = "if=GetSchoolList";
	public static final String IFLogin = "if=Login";
	public static final String ActionLogin = "Login";
	public static final String IFGetRoleList = "if=GetRoleList";
	public static final String IFGetResetPassInfo = "GetResetPassInfo";
	public static final String IFGetResetPassCode = "GetResetPassCode";
	public static final String IFResetPass = "NewResetPass";
	// 修改登陆密码
	public static final String ActionChangePassword = "NewChangePass";

	public static final String IFGetNewsTypeList = "GetNewsTypeList";
	public static final String ActionGetUserRelationship = "GetUserRelationship";
	public static final String AcitonGetFriendClassList = "GetFriendClassList";

	public static final String ActionGetRecommendClass = "GetRecommendClass";
	public static final String ActionIfRecommendClass = "IfRecommendClass";

	/** 获取公告查看详情填写的用户列表 **/
	public static final String ActionGetNoticeUserList = "GetNoticeUserList";
	/** 获取我收到推送的讲座 **/
	public static final String ActionGetPushNews = "GetPushNews";

	/** 获取公告列表 **/
	public static final String ActionGetNoticeList = "GetNoticeList";
	/** 获取公告详细信息 **/
	public static final String ActionGetNoticeInfo = "GetNoticeInfo";
	/** 新建系统消息推送 **/
	public static final String ActionPushNotice = "PushNotice";
	/** 删掉公告 **/
	public static final String ActionDeleteUserNotice = "DeleteUserNotice";
	/** 重新发布公告 **/
	public static final String ActionRePushNotice = "RePushNotice";
	/** 获取班级列表 **/
	public static final String ActionGetClassList = "GetClassList";
	public static final String ActionGetCollegeList = "GetCollegeList";
	/** 获取用户最新未读公告的条数 **/
	public static final String ActionGetUserRecentNotices = "GetUserRecentNotices";
	/** 获取用户分组 **/
	public static final String ActionGetUserGroup = "GetUserGroup";
	/** 重新发布补充公告 **/
	public static final String ActionRePushNoticeEx = "RePushNoticeEx";
	
	/** 选取我的班级 **/
	public static final String ActionUpdateSelectClass = "SelectClass";
	
	/** 获取我的班级 **/
	public static final String ActionGetMyClass = "GetMyClass";
	
	/** 删除选定我的班级 **/
	public static final String ActionUpdateDeleteMyClass  = "DeleteMyClass";
	
	/** 添加班级 **/
	public static final String ActionAddClassInfo  = "AddClassInfo";
	
	/** 获取班级信息 **/
	public static final String ActionGetClassInfo   = "GetClassInfo";
	/** 修改班级信息**/
	public static final String ActionUpdateClassInfo  = "UpdateClassInfo";
	/** 更新同班同学信息**/
	public static final String ActionUpdateClassmate  = "UpdateClassmate";
	/** 校验推送码**/
	public static final String ActionCheckPushCode = "CheckPushCode";
	public static final String ActionGetPushCode = "GetPushCode";
	public static final String ActionGetCatchCourses = "GetCatchCourses";
	public static final String ActionGetIfCanCatchCouses = "GetIfCanCatchCouses";
	
	/** 获取个人档案 **/
	public static final String ActionGetMyRecordList = "GetMyRecordList";
	/** 获取档案详情 **/
	public static final String ActionGetRecordInfo = "GetRecordInfo";
	// 用户注册
	public static final String IFRegister = "Register";
	// 设置头像
	public static final String ActionMoveMyHeadPic = "MoveMyHeadPic";
	public static final String ActionUploadContact = "UploadContact";
	// 搜索用户
	public static final String ActionSearchUser = "SearchUser";
	// 删除头像
	public static final String ActionDeleteMyHeadPic = "DeleteMyHeadPic";

	/**
	 * ActionGetFriendDetailInfo below sends "GetUserInfo", not its own name. The value, not the
	 * constant name, picks the server operation.
	 */
	public static final String ActionGetSimpleUserInfo = "GetSimpleUserInfo";
	// 用户个人信息
	public static final String ActionGetFriendDetailInfo = "GetUserInfo";
	public static final String ActionGetFriendInfo = "GetFriendInfo";
	public static final String ActionUpdateMyInfo = "UpdateMyInfo";
	public static final String ActionGetMyInfo = "GetMyInfo";

	// 获取讲座相关动态
	public static final String ActionGetActorNewsInfo = "GetActorNewsInfo";

	/**
	 * Several names share a value: ActionGetSchoolEvent and IFGetSchoolEvent,
	 * ActionGetTodaySchedule and IFGetTodaySchedule, ActionGetHolidayInfo and IFGetHolidayInfo.
	 * They are separate constants, so changing one leaves the other sending the old name.
	 */
	public static final String ActionGetSchoolEvent = "GetSchoolEvent";
	public static final String IFGetSchoolEvent = "GetSchoolEvent";
	public static final String ActionGetTodaySchedule = "GetTodaySchedule";
	public static final String ActionGetSchoolCalender = "GetSchoolCalender";

	public static final String ActionGetNewsColChn = "GetNewsColChn";
	public static final String ActionGetNewsSubColChn = "GetNewsSubColChn";
	public static final String IFGetAdminNewsList = "GetAdminNewsList";
	public static final String IFGetActivityHall = "GetActivityHall";
	public static final String IFGetActivityCollegeList = "GetActivityCollegeList";
	public static final String IFGetNewsList = "GetNewsList";
	public static final String IFGetJobInforList = "GetJobInforList";

	public static final String IFGetAffairLeaveInfo = "GetAffairLeaveInfo";
	public static final String IFGetAppFunList = "GetAppFunList";
	public static final String IFGetCompanyJobInforList = "GetCompanyJobInforList";
	public static final String IFGetMyJobInforList = "GetMyJobInforList";
	public static final String IFGetCollegeJobInforList = "GetCollegeJobInforList";
	public static final String IFGetJobSkillList = "GetJobSkillList";
	public static final String ActionTakeOffHoliday = "TakeOffHoliday";
	public static final String ActionApplyHoliday = "ApplyHoliday";
	public static final String ActionApprovalHoliday = "ApprovalHoliday";
	public static final String ActionGetHolidayInfo = "GetHolidayInfo";
	public static final String ActionGetHolidayField = "GetHolidayField";
	public static final String IFGetHolidayInfo = "GetHolidayInfo";

	public static final String IFGetRecommendFriends = "GetRecommendFriends";

	public static final String ActionGetAppVersion = "GetAppVersion";

	// 讲座列表
	public static final String ActionGetActivitiesListAll = "get_ac_list_all";
	/**
	 * The activity names use lowercase snake_case, unlike the rest, and must be sent exactly as
	 * written.
	 */
	public static final String ActionGetActivitiesTodayNum = "get_today_num";
	public static final String ActionGetActivitiesDetails = "get_ac_detail";

	// 开始讲座
	public static final String ActionStartActivities = "start_activity";
	/**
	 * Base of the push server. Its trailing "/" expects a relative path to follow.
	 */
	public static final String HTTPPUSHURL = "http://push.campusapp.example/";

	// 移动客户端 发现里面点开内嵌页面的域名
	public static final String WEPAPP = "http://webapp.campusapp.example";
	/**
	 * Page address whose trailing "?" takes query parameters directly.
	 */
	public static final String UNIVERSITYNEWS = "http://campusapp.example/home/news/news.aspx?";
	/**
	 * These pages sit under WEPAPP. WEPAPP has no trailing "/", so each path here starts with "/".
	 */
	public static final String UNIVERSITYACTIVITY = WEPAPP
			+ "/shetuanhui/aadetail.html?";
	/**
	 * These end with "?token=", so the caller appends the token value immediately, as in
	 * SHETUANHUI_WEBAPP + token. Any further parameter needs its own "&".
	 */
	public static final String SLIGHTSCHOOL_WEBAPP = WEPAPP
			+ "/slightschool/index.html?token=";
	public static final String BITDATA_WEBAPP = WEPAPP
			+ "/bigdata/index.html?token=";
	public static final String SHETUANHUI_WEBAPP = WEPAPP
			+ "/shetuanhui/index.html?token=";
	public static final String STATUS_LIST_URL = WEPAPP
			+ "/friend/www/FriendCircle/statuslist.html?token=";

	/**
	 * The Aciton and Acition spellings are part of the constant names and must be used as written.
	 * Only the values are matched by the server.
	 */
	public static final String AcitonGetCollectNews = "GetCollectNews";
	public static final String AcitonAddNewsCollect = "AddNewsCollect";
	public static final String ActionCancelNewsCollect = "CancelNewsCollect";
	public static final String AcitionGetHolidayList = "GetHolidayList";
	public static final String ActionGetStudyRoom = "GetStudyRoom";
	public static final String AcitionGetStudyRoomRecommend = "GetStudyRoomRecommend";
	// 设置教室偏好数据
	public static final String ActionSetRoomPreference = "SetRoomPreference";
	// 获取收藏的教室
	public static final String ActionGetStudyRoomCollected = "GetStudyRoomCollected";

	/**
	 * Host for file uploads. Head pictures use upHeadPicUrl below instead.
	 */
	public static final String upLoadUrl = "http://campusapp-file.qiniudn.com";

	/** 注册字段 **/
	public static final String GetVerificationCode = "GetVerificationCode";
	/**
	 * Registration verification names, kept as bare values.
	 */
	public static final String VerifySMSCode = "VerifySMSCode";
	public static final String GetInvitationCode = "GetInvitationCode";
	public static final String VerifyInvitationCode = "VerifyInvitationCode";

	public static final String ActionAddNewsSub = "AddNewsSub";
	public static final String ActionCancelNewsSub = "CancelNewsSub";
	/**
	 * The declaration constants send "Apply" names; for example, ActionGetMyDeclarationList sends
	 * "GetMyApplyList". ActionGetDeclaratorList and ActionGetApplyUserList both send
	 * "GetApplyUserList".
	 */
	public static final String ActionSubmitDeclaration = "SubmitApply";
	/** 根据token获取已报名的申报列表 **/
	public static final String ActionGetMyDeclarationList = "GetMyApplyList";
	/** 根据uid获取未结束的申报列表 **/
	public static final String ActionGetOpenDeclarationList = "GetOpenApplyList";
	/** 根据uid获取结束 的申报列表 **/
	public static final String ActionGetClosedDeclarationList = "GetClosedApplyList";
	/** 获取申报细节 **/
	public static final String ActionGetDeclarationItems = "GetApplyItems";
	/** 获取申报人信息 **/
	public static final String ActionGetDeclaratorList = "GetApplyUserList";
	/** 根据申报id 获取单个申报信息 **/
	public static final String ActionGetSingleDeclaration = "GetApplyInfo";

	/**
	 * Complete handler address including its path, unlike the relative names above.
	 */
	public static final String DECLARATION_URL = "http://www.campusapp.example/admin/api/ApplyV2.ashx";

	/**
	 * Snake_case activity names, following the same convention as ActionGetActivitiesListAll.
	 */
	public static final String ActionGetActivitiesParticipation = "get_ac_list_participation";
	public static final String ActionGetActivitiesPartivipationByDate = "get_ac_list_participation_date";
	public static final String ActionGetActivitiesFollow = "get_ac_list_follow";
	public static final String ActionGetActivitiesFollowByDate = "get_ac_list_follow_date";

	public static final String ActionGetCheckApplyList = "GetCheckApplyList";
	public static final String ActionBatchCheckApply = "BatchCheckApply";
	public static final String ActionGetApplyUserList = "GetApplyUserList";

	/**
	 * Fixed complete addresses that take nothing appended unless a caller adds its own separator.
	 * EMAILURL holds a mail address rather than a web address, so it is not a base for requests.
	 */
	public static final String APPLICATIONString = "http://campusapp.example/admin/SlightSchool/SchoolInfo_1.html";
	public static final String wWWURLString = "http://www.campusapp.example";
	public static final String HTTPINDEXCN = "http://www.campusapp-cn.example";
	public static final String HTTPINDEXCOM = "http://campusapp.example";
	public static final String EMAILURL = "contact@campusapp.example";
	public static final String ActivitiesUrl = "http://campusapp.example/admin/Activity/Ac_ActivityAPI.aspx";
	/**
	 * Another "?if=" suffix, appended the same way as PushUrl.
	 */
	public static final String pushreport = "?if=PushReport";
	public static final String POSTURL = "http://post.campusapp.example";

	/** 活动推送 **/
	public static final String SEND_PUSH = "SendPush";
	/** 重新发送推送 **/
	public static final String RESENDPUSH = "ReSendPush";
	/** 获取推送列表 **/
	public static final String GET_PUSH_LIST = "GetPushList";
	/** 获取推送分组 **/
	public static final String GET_PUSH_GROUPS = "GetPushGroups";
	/** 获取未读人员推送信息 **/
	public static final String GET_PUSH_UNREAD = "GetPushUnRead";
	/** 获取已读人员推送信息 **/
	public static final String GET_PUSH_READ = "GetPushRead";
	/** 更新推送阅读状态 **/
	public static final String CHANGE_READ_STATUS = "ChangePushReadStatus";
	/** 获取推送详细信息 **/
	public static final String GET_PUSH_FULL_INFO = "GetPushFullInfo";
	/** 解除/激活推送类 **/
	public static final String CHANGE_PUSH_KINDS = "ChangePushKinds";
	/** 移除推送类 **/
	public static final String REMOVE_PUSH_KINDS = "RemovePushKinds";
	/** 添加推送类 **/
	public static final String ADD_PUSH_KINDS = "AddPushKinds";

	/** 根据type类型获取活动类别 **/
	public static final String GET_PUSH_KINDS = "GetPushKinds";

	/** 更改推送状态 **/
	public static final String CHANGE_PUSH_STATUS = "ChangePushStatus";

	/** 获取未认证 教师 界面信息 **/
	public static final String GetUnAuthList = "GetUnAuthList";
	/** 获取未认证 学生 表单数据 **/
	public static final String GetUnAuthStudentFormData = "GetUnAuthStudentFormData";
	/** 设置未认证用户状态 **/
	public static final String SetUnAuthSchoolUserStatus = "SetUnAuthSchoolUserStatus";
	/** 切换注册认证 界面信息 **/
	public static final String SwitchRoleForRegisterAuth   = "SwitchRoleForRegisterAuth";
	
	//学工考勤
	/**1获取申请列表**/
	public static final String IfGetLeaveList  = "GetLeaveList";
	/**2获取请假详情**/
	public static final String IfGetLeaveInfo  = "GetLeaveInfo";
	/**3申请请假**/
	public static final String IfApplyLeave  = "ApplyLeave";
	/**4取消请假**/
	public static final String IfTakeOffLeave  = "TakeOffLeave";
	/**5审核请假**/
	public static final String IfApprovalLeave  = "ApprovalLeave";

	
	
	
	/**
	 * Circle names are lowercase except METHOD_SET_CIRCLE_REMIND, which is mixed case. The values
	 * must be kept exactly as written.
	 */
	public static final String METHOD_GET_CIRCLE_INFO = "getcircleinfor";
	
	public static final String METHOD_GET_CIRCLE_MEMBERS = "getcirclemembers";
	
	public static final String METHOD_EXIT_CIRCLE = "exitcircle";
	
	public static final String METHOD_DISSOLVE_CIRCLE = "dissolvecircle";
	//更新圈子信息
	public static final String METHOD_UPDATE_CIRCLE_INFO = "updatecircleinfor";
	
	public static final String METHOD_CREATE_CIRCLE = "createcircle";
	
	public static final String METHOD_SET_CIRCLE_REMIND = "SetCircleRemind";

	public static final String METHOD_ADD_CIRCLE_MEMBER = "addcirclemember";
	
	public static final String METHOD_REMOVE_CIRCLE_MEMBER = "removecirclemember";

	public static final String ActionGetIndexNews = "GetIndexNews"; // 首页讲座新闻推送
	
	
	
	
	/**
	 * FriendUrl builds on this base. It must stay a literal constant so the forward reference in
	 * FriendUrl keeps resolving to the full address.
	 */
	public static final String URl1 = "http://qq.campusapp.example/";


	
	// 把方法名和参数打包成一个 JSON，作为 reqData 参数提交
	public static List<NameValuePair> GetParams(String Action, LinkedHashMap<String, String> PostData) {
		// The result is always a one-element list holding the field "reqData", which the caller
		// posts as a form body.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// LinkedHashMap keeps insertion order, so the JSON always lists "method" before "data".
		// PostData is a LinkedHashMap too, so its keys keep the caller's order. For example,
		// Action "GetNews" with PostData {page=1} gives reqData
		// {"method":"GetNews","data":{"page":"1"}}.
		LinkedHashMap<String, Object> PramasMap = new LinkedHashMap<String, Object>();
		PramasMap.put("method", Action);
		PramasMap.put("data", PostData);
		Gson gson = new Gson();
		final String s = gson.toJson(PramasMap);
		// The whole JSON text becomes one field value. Form encoding of it is left to whatever
		// sends the list.
		params.add(new BasicNameValuePair("reqData", s));
		return params;
	}
	
	
	public static final String upHeadPicUrl = "http://campusapp-head.qiniudn.com";

	/**
	 * Relative path, so it needs a base ending in "/" before it can be requested.
	 */
	public static final String upLoadTokenUrl = "friendship/APIToken.ashx";
	
	/**
	 * domain repeats the host of upHeadPicUrl without the scheme, and bucketName matches that
	 * host's first label. The three must be changed together.
	 */
	public static final String bucketName= "campusapp-head";
	
	public static final String domain= "campusapp-head.qiniudn.com";
}
