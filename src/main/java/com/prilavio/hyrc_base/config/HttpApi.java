/*
 * Collects the server endpoint URLs and integer result codes as interface constants. Every URL is
 * HTTP_HEAD plus a fixed path. HTTP_HEAD is read from the quiz.server system property once, when
 * the interface is initialised. If the property is unset, a default host is used. Setting the
 * property later does not change any URL.
 */
package com.prilavio.hyrc_base.config;

/**
 * 接口
 */

public interface HttpApi {

    String HTTP_HEAD = System.getProperty("quiz.server", "https://quiz.example");

    //文件（附件）地址前缀
    String imageHead = HTTP_HEAD;

    /**
     * Unlike the other endpoints, this path sits under /Home rather than /WebApi.
     */
    String NewInfo = HTTP_HEAD + "/Home/NewInfo";

    String GETUSERLOGIN = HTTP_HEAD+"/WebApi/Login/GETUSERLOGIN";

    String USERREGIST = HTTP_HEAD+"/WebApi/Regist/USERREGIST";

    //判断用户名是否已存在
    String CHECKUSER = HTTP_HEAD+"/WebApi/Regist/CHECKUSER";

    //更改用户名
    String UPUNAME = HTTP_HEAD+"/WebApi/Regist/UPUNAME";

    String UPPWD = HTTP_HEAD+"/WebApi/Login/UPPWD";

    //获取题库
    String GETTIBANKLIST = HTTP_HEAD+"/WebApi/Tk/GETTIBANKLIST";

    //获取题库下的题目类型
    String GETTKLIST = HTTP_HEAD+"/WebApi/Tk/GETTKLIST";

    //获取题目列表
    String TIINFO = HTTP_HEAD+"/WebApi/Tk/TIINFO";

    //保存进度
    String SAVEJD = HTTP_HEAD+"/WebApi/TiBank/SAVEJD";

    //获取错题列表
    String GETERRORTILIST = HTTP_HEAD+"/WebApi/Tk/GETERRORTILIST";

    //删除错题
    String DELERRORTI = HTTP_HEAD+"/WebApi/Tk/DELERRORTI";

    //收藏题库
    String SCTK = HTTP_HEAD+"/WebApi/TK/SCTK";

    //获取收藏题库列表
    String GETSCTILIST = HTTP_HEAD+"/WebApi/Tk/GETSCTILIST";

    //取消收藏
    String DELSCTK = HTTP_HEAD+"/WebApi/Tk/DELSCTK";

    //把题目加入错题集或收藏集
    String INERRORTI = HTTP_HEAD+"/WebApi/Tk/INERRORTI";

    //查询登录状态
    String GETLOGINSTA = HTTP_HEAD+"/WebApi/Login/GETLOGINSTA";

    //创建支付宝订单
    String PayMoney = HTTP_HEAD+"/WebApi/Pay/PayMoney";

    //保存订单
    String GETORDER = HTTP_HEAD+"/WebApi/Order/GETORDER";

    //单个收藏
    String SCTI = HTTP_HEAD+"/WebApi/TK/SCTI";

    //获取热门题库
    String GETHOTTKLIST = HTTP_HEAD+"/WebApi/Tk/GETHOTTKLIST";

    //获取用户详情
    String GETJD = HTTP_HEAD+"/WebApi/TiBank/GETJD";

    //修改订单状态
    String UPORDER = HTTP_HEAD+"/WebApi/Order/UPORDER";

    //获取用户错题
    String GETMYTKLIST = HTTP_HEAD+"/WebApi/Tk/GETMYTKLIST";

    //删除用户错题信息
    String DELETEERRORTI = HTTP_HEAD+"/WebApi/TK/DELETEERRORTI";

    //通知公告列表
    String GETTZGG = HTTP_HEAD+"/WebApi/Notice/GETTZGG";

    /**
     * Zero, which does not collide with the codes 0x01 to 0x06 below.
     */
    int loginSuccess = 0;

    //当前收藏状态
    int COLLSTATETRUE = 0X01;
    /**
     * The codes 0x01 to 0x06 are all distinct, so they can be told apart in one switch or
     * comparison. Any new code needs a value not already used.
     */
    int COLLSTATEFALSE = 0X02;
    //请求收藏状态标识
    int ERRORCODE = 0X03;
    //收藏成功
    int CollCodeTrue = 0X04;
    //取消收藏
    int CollCodeFalse = 0X05;
    //充值成功
    int buySuccess = 0X06;
}
