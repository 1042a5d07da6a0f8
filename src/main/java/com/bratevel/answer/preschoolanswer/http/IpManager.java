/*
 * Holds the server's base address and the relative endpoint paths that HttpAddress joins into full
 * URLs. The base comes from the preschool.appIp system property, read once when this class is
 * initialized, with a built-in default otherwise. The /public, /teacher and /customer prefixes
 * group the calls by the kind of user making them.
 */
package com.bratevel.answer.preschoolanswer.http;

/**
 * 端口管理类
 */

public class IpManager {

    /**
     * Public and mutable so it can be reassigned at run time, but HttpAddress copies it into its
     * own fields when that class initializes; a change made after that point reaches only code
     * that reads AppIp directly.
     */
    public static String AppIp = System.getProperty("preschool.appIp", "http://t.server.example/yjd/app");


    /**
     * The paths have package access, so only classes in this package such as HttpAddress read
     * them; each begins with a slash so that appending it to a base with no trailing slash, as the
     * default base is, gives a well-formed path.
     */
    static String GetClassList = "/public/getClassList.do";//班级列表
    static String GetBannerList = "/public/getBannerImgList.do";//banner列表
    static String GetHotQuestion = "/public/getHotQuestionList.do";//热门问题
    static String GetHotTeacher = "/public/getHotTeacherList.do";//热门老师
    static String AddPlayVoice = "/public/postIncreaseQuestionReadTimes.do";//添加播放次数
    static String LookClassQuestion = "/public/getClassQuestionList.do";//家长学校班级列表->查看班级问题列表
    static String LooClassTeacher = "/public/getClassTeacherList.do";//家长学校班级列表->查看班级老师列表
    static String SearchQueastAndTeac = "/public/postSearchQuestionAndTeacherList.do";//首页搜索点击详情
    static String SearchQuestion = "/public/postSearchQuestionList.do";//首页搜索点击查看更多问题列表
    static String SearchTeacher = "/public/postSearchTeacherList.do";//首页搜索点击查看更多老师列表
    static String LookTeacherDetails = "/public/getTeacherDetail.do";//查看老师详情
    static String LookTeacherAlreadyAnswerLsit = "/public/getAnsweredQuestionList.do";//查看老师个人中心已回答问题列表
    static String LookParentDetails = "/public/getCustomerInfo.do";//查看家长详情
    static String TeacherLogin = "/teacher/postTeacherLogin.do";//老师登陆
    static String TeacherSignOut = "/teacher/postLogout.do";//老师退出登录
    static String TeacherPersonalInfo = "/teacher/getTeacherDetail.do";//老师身份查看个人信息
    /**
     * Although it shares the ask-me label with the list calls below, this path fetches a count of
     * unread questions rather than a list.
     */
    static String TeacherAskMe = "/teacher/getNotReadQuestionCount.do";//老师身份查找问我的信息
    static String TAskMeAllQuestion = "/teacher/getAllQuestionList.do";//老师身份查找问我的信息-所有问题
    static String TAskMeUnReadQuestion = "/teacher/getNotReadQuestionList.do";//老师身份查找问我的信息-未读问题
    static String TAskMeSolvedQuestion = "/teacher/getAnsweredQuestionList.do";//老师身份查找问我的信息-已回答问题
    static String TAskMeWaitSolvedQuestion = "/teacher/getNotAnsweredQuestionList.do";//老师身份查找问我的信息-待回答问题
    static String TeacherLookQuestionDetails = "/teacher/getQuestionDetail.do";//老师身份查看问题详情
    static String UploadVoiceAnswer = "/teacher/postQuestionAnswer.do";//老师上传回答语音
    static String ParentLogin = "/customer/postWechatLogin.do";//家长登陆
    static String ParentSignOut = "/customer/postLogout.do";//家长退出登录
    static String PAskAllQuetsion = "/customer/getAllQuestionList.do";//家长问我的-所有问题
    static String PAskSolvedQuestion = "/customer/getAnsweredQuestionList.do";//家长问我的-已解决问题
    static String PAskUnSolveQuestion = "/customer/getNotAnsweredQuestionList.do";//家长问我的-未解决问题
    static String PartentLookQuestionDetails = "/customer/getQuestionDetail.do";//家长查看问题详情
    static String AskQuestionToTeacher = "/customer/postQuestion.do";//家长提问给老师
    static String PraiseAnswer = "/customer/postRecommendQuestion.do";//给老师的回答点赞
    static String PayForQuestion = "/customer/postCreateOrder.do";//微信支付获得收取prepay_id
    static String CareThisTeacher = "/customer/postConcernTeacher.do";//关注老师
    static String CancelCareThisTeacher = "/customer/postCancelConcernTeacher.do";//取消关注老师
    static String LookMyCareTeacher = "/customer/postConcernTeacherList.do";//查看自己关注的老师
    static String LookBannerDetail = "";//查看banner问题
}
