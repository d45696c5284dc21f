package com.miravia.appplatform.jiangnan.bean;

/**
 * Declares no fields; the block below only lists status codes.
 */
public class TyAddFriendResult {

    /*
	状态	Status	StatusCode
	190	有未处理验证信息	Has_unhandled_information
	180	已是朋友	Already_friend
	0	成功	Success
	-1	失败	Fail
	 */
}
