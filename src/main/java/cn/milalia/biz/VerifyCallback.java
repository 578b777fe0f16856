/*
 * Runs on a separate thread, so a slow check does not stall the page.
 */
package cn.milalia.biz;

/** 绑定手机前的检查，在后台线程调用；返回true表示该号码不能绑定（如已被占用），验证就此停止 */
public interface VerifyCallback {
	boolean verify(String country, String phone);
}
