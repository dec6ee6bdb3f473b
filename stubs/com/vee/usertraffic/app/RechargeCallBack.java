// Stand-in for the user-traffic sign-in and billing SDK and its order server (not their code): no one
// signs in anywhere and no money moves; answers are made here, at once, from the calls.
package com.vee.usertraffic.app;

public interface RechargeCallBack {
	void rechargeSuccess(double money);
}
