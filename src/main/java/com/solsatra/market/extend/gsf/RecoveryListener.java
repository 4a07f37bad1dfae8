package com.solsatra.market.extend.gsf;

/**
 * Outcome of a Recovery: exactly one of the two is called, with an Integer RecoveryCode
 * (SUCCESS on success, an ERROR_* code on failure).
 */
public interface RecoveryListener {

	void onSuccess(Object obj);

	void onError(Object obj);
}
