/*
 * Maps numeric source codes to display labels. The top-level constants number the kinds of items,
 * and the Sub constants below them are second-level codes for particular kinds. getSRCName turns a
 * top-level code into its Chinese label.
 */
package com.lorrilix.client.utils;

public class SRC {
	public static final int Notice = 3;
	public static final int Reddot = 20;
	public static final int Job = 21;
	public static final int Activity = 22;
	public static final int Declaration = 23;
	public static final int Leave = 24;
	public static final int News = 25;
	public static final int Curriculum = 26;
	public static final int OnlineClass = 27;
	public static final int TeacherAuthentication = 28;
	public static final int NewStudentVerification = 29;
	public static final int StudentVerificationResult = 30;
	public static final int QuanquanOfficialInfo = 31;
	public static final int OfficeDeclaration = 32;
	public static final int LeaveApprove = 33;
	public static final int VisitApprove = 34;
	public static final int Vote = 14;

	/**
	 * The sub-codes reuse small numbers, so they only mean something together with their top-level
	 * code.
	 */
	public static final int NoticeSub_Text = 0;
	public static final int NoticeSub_RichContent = 1;
	
	public static final int QuanquanInfoSub_Welcome = 1;
	
	public static final int TeacherAuthSub_New = 1;
	
	public static final int TeacherAuthSub_PendingCertification = 2;
	public static final int TeacherAuthSub_Success = 3;
	
	public static final int StudentVerifResult_Success = 1;
	public static final int StudentVerifResult_Fail = 2;
	public static final int StudentVerifResult_Pending = 3;
	
	/**
	 * Returns an empty string for any code without a case, including Vote (14), e.g.
	 * getSRCName(14) gives "" while getSRCName(25) gives the News label.
	 */
	public static String getSRCName(int srcNumber){
		String SRCName = "";
		switch (srcNumber) {
		case SRC.News:	SRCName = "资讯";		break;
		case SRC.Notice:	SRCName = "通知";		break;
		case SRC.Declaration:	SRCName = "申报";		break;
		case SRC.Leave:	SRCName = "请假";		break;
		case SRC.Activity:	SRCName = "活动";		break;
		case SRC.Job:	SRCName = "就业";		break;
		case SRC.Reddot:	SRCName = "红点提示";		break;
		case SRC.Curriculum:	SRCName = "课程";		break;
		case SRC.OnlineClass:	SRCName = "在线课堂";		break;
		case SRC.TeacherAuthentication:	SRCName = "资格认证";		break;
		case SRC.NewStudentVerification:	SRCName = "新的学生";
			break;
		case SRC.StudentVerificationResult:	SRCName = "验证结果";
			break;
		case SRC.QuanquanOfficialInfo:	SRCName = "圈圈校园信息";
			break;
		case SRC.OfficeDeclaration:	SRCName = "申报管理";
			break;
		case SRC.LeaveApprove:	SRCName = "请假审批";
			break;
		case SRC.VisitApprove:	SRCName = "出访审批";
			break;
		default:
			break;
		}
		return SRCName;
	}
}
