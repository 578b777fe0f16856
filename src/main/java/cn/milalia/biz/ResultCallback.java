/*
 * Empty by default; callers subclass it and override onResult.
 */
package cn.milalia.biz;

/** 手机验证页的结果：result为-1（Activity.RESULT_OK）时data是含country、phone的HashMap */
public class ResultCallback {
	public void onResult(int event, int result, Object data) {
	}
}
