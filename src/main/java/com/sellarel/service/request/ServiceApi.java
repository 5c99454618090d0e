/*
 * Declares the service endpoints as annotated interface methods: each @Post gives the path, and
 * each @Param gives the form field name a value is sent under. Every method returns the server's
 * StatusInfo. The loaders and tasks in this package get an implementation from
 * RequestFactory.create and call one method each, so renaming a field name here changes what the
 * server receives. The service2List and service2AddDel paths are each declared twice, and the
 * second method only adds one more field.
 */
package com.sellarel.service.request;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

/**
 * Each method returns its StatusInfo directly, and the callers shown invoke them from
 * loadInBackground or doRequest. Integer fields may be passed as null, while int fields always
 * carry a value.
 */
public interface ServiceApi {

    /**
     * 获取服务列表
     *
     * @param token 用户身份认证
     */
    @Post(value = "/api/service3List")
    StatusInfo getServiceList(
            @Param(name = "access_token") String token);

    /**
     * 服务发布信息列表
     *
     * @param token     ，用户身份认证
     * @param serviceId , 服务id
     * @param limit     , 返回条数
     * @param endTime   , 分页结束时间
     */
    @Post(value = "/api/serviceNoticeList")
    StatusInfo getNoticeList(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") Integer serviceId,
            @Param(name = "limit") Integer limit,
            @Param(name = "end_time") Integer endTime);

    /**
     * 用户发表评论
     */
    @Post(value = "/api/publishComment")
    StatusInfo publishComment(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") Integer serviceId,
            @Param(name = "noticeid") Integer noticeId,
            @Param(name = "content") String content,
            @Param(name = "commentid") Integer commentId,
            @Param(name = "at_commentid") Integer atCommentId);


    /**
     * 查用户服务列表
     *
     * @param token :用户凭证
     * @param type  : 服务类型
     */
    @Post(value = "/api/service2List")
    StatusInfo getServiceListByType(
            @Param(name = "access_token") String token,
            @Param(name = "type") String type);

    /**
     * 查用户服务列表
     *
     * @param token :用户凭证
     * @param type  : 服务类型
     * @param kind  serviceType
     */
    @Post(value = "/api/service2List")
    StatusInfo getServiceListByTypeAndKind(
            @Param(name = "access_token") String token,
            @Param(name = "type") String type,
            @Param(name = "serviceType") String kind);

    /**
     * 搜索服务。
     */
    @Post(value = "/api/service2Search")
    StatusInfo searchServices(
            @Param(name = "access_token") String token,
            @Param(name = "keyword") String keyword,
            @Param(name = "department") String department,
            @Param(name = "limit") Integer limit);


    /**
     * 查服务月信息
     *
     * @param token ，用户身份认证
     * @param sid   服务id
     */
    @Post(value = "/api/serviceMonth")
    StatusInfo getServiceMonth(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") int sid);

    /**
     * 查服务信息/评论列表
     */
    @Post(value = "/api/service2Message")
    StatusInfo getServiceMessages(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") int serviceId,
            @Param(name = "msgtype") Integer msgType,
            @Param(name = "end_time") Integer endTime);

    /**
     * 发表服务说说 / 评论
     */
    @Post(value = "/api/service2MessagePost")
    StatusInfo postServiceMessage(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") int serviceId,
            @Param(name = "doctorid") Integer doctorId,
            @Param(name = "messageid") Integer messageId,
            @Param(name = "description") String description,
            @Param(name = "attachment") String attachment,
            @Param(name = "dataid") String dataId);

    /**
     * @param token     用户凭证
     * @param serviceId 用户的服务主键
     * @param delete    "Y"删除服务,"N"取消删除服务
     */
    @Post(value = "/api/service2AddDel")
    StatusInfo deleteService(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") int serviceId,
            @Param(name = "delete") String delete);

    /**
     * @param token     ：用户凭证
     * @param serviceId :用户的服务主键
     * @param delete    :"Y"删除服务,"N"取消删除服务
     * @param reason    :删除理由
     */
    @Post(value = "/api/service2AddDel")
    StatusInfo deleteServiceWithReason(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") int serviceId,
            @Param(name = "delete") String delete,
            @Param(name = "reason") String reason);

    /**
     * 查科室列表
     *
     * @param token :用户凭证
     */
    @Post(value = "/api/departmentList")
    StatusInfo getDepartmentList(
            @Param(name = "access_token") String token);

    /**
     * 获取服务详情
     *
     * @param token     用户凭证
     * @param serviceId 服务id
     */
    @Post(value = "/api/service2Data")
    StatusInfo getServiceData(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") int serviceId);

    /**
     * Called by MessageOpenTask with all four values fixed at construction; dataid and type are
     * plain strings with no format imposed here.
     */
    @Post(value = "/api/messageOpen")
    StatusInfo openMessage(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") int serviceId,
            @Param(name = "dataid") String dataId,
            @Param(name = "type") String type);

    /**
     * 获取服务的内容详情.
     */
    @Post(value = "/api/service2MessageData")
    StatusInfo getMessageData(
            @Param(name = "access_token") String token,
            @Param(name = "messageid") int messageId);

    /**
     * 获取服务的子服务。
     */
    @Post(value = "/api/serviceMenu")
    StatusInfo getServiceMenu(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") int serviceId);

    /**
     * Takes the same two fields as getServiceData and getServiceMenu but posts them to
     * faceHistory.
     */
    @Post(value = "/api/faceHistory")
    StatusInfo getFaceHistory(
            @Param(name = "access_token") String token,
            @Param(name = "serviceid") int serviceId);

}
