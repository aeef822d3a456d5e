/*
 * Runs one fingerprint authentication at a time and reports it to an AuthResultListener as
 * onSuccess, or as onFailure with an integer code. startAuthentication checks hardware and
 * enrollment, builds a crypto object with FingerprintKeyHelper, and authenticates through the
 * platform FingerprintManager when the hardware-available check passes, otherwise through
 * FingerprintManagerCompat. Both callback classes only post messages (1 success, 2 rejected, 4
 * error, 8 help) to an AuthHandler created for each attempt. That handler ignores messages once it
 * is no longer the current one and turns the rest into listener calls. Starting again, cancelling,
 * succeeding, and any failure that ends the attempt all clear the signals, callback factory and
 * listener, so late callbacks reach no listener.
 */
package com.elveza.android.tradefp.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.fingerprint2.FingerprintKeyHelper;
import com.elveza.android.util.AppContextHolder;

import java.security.InvalidKeyException;

/**
 * 指纹认证实现
 */
public class FingerprintAuthenticatorImpl implements FingerprintAuthenticator {

    /**
     * Used only by isSupported and hasEnrolledFingerprints; startAuthentication uses the context
     * passed to it for the availability check and the system service.
     */
    private Context context;

    //认证回调
    private AuthResultListener authResultListener;
    /**
     * Counts non-final failures (rejected fingers and help messages) in the current attempt; it is
     * zeroed on each start and in reset.
     */
    private int failedAttempts = 0;

    //指纹认证回调handler，用于接收指纹认证各种回调
    private Handler handler;
    //指纹认证回调创建工厂
    private CallbackFactory callbackFactory;

    private android.os.CancellationSignal frameworkCancellationSignal;
    private CancellationSignal compatCancellationSignal;

    /**
     * Handed to FingerprintKeyHelper when each crypto object is built; true unless the
     * two-argument constructor says otherwise.
     */
    private boolean createKey = true;

    public FingerprintAuthenticatorImpl(Context context) {
        this.context = context;
    }

    public FingerprintAuthenticatorImpl(Context context, boolean createKey) {
        this(context);
        this.createKey = createKey;
    }

    @Override
    public boolean isSupported() {
        return FingerprintGestureUtil.isHardwareDetected(context);
    }

    @Override
    public boolean hasEnrolledFingerprints() {
        return FingerprintGestureUtil.hasEnrolledFingerprints(context);
    }

    @Override
    public void cancel() {
        cancelAndRelease();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void startAuthentication(Context context, AuthResultListener resultListener) {
        // Codes 201 and 202 are reported before any state is touched, so an attempt already
        // running is not cancelled by these early returns.
        if (!isSupported()) {
            resultListener.onFailure(201);
            return;
        } else if (!hasEnrolledFingerprints()) {
            resultListener.onFailure(202);
            return;
        }

        //重置
        cancelAndRelease();
        // The count restarts so the five-failure limit applies to this attempt alone.
        failedAttempts = 0;
        this.authResultListener = resultListener;

        // A fresh handler for each attempt; messages from callbacks of an earlier attempt reach
        // the old handler and are dropped by the identity check in handleMessage.
        handler = new AuthHandler();
        callbackFactory = new CallbackFactory(handler);
        try {
            FingerprintKeyHelper helper = new FingerprintKeyHelper(createKey);
            if (FingerprintGestureUtil.isFingerprintHardwareAvailable(context)) {
                // The platform path checks USE_FINGERPRINT against the application-wide context
                // and reports 211 without starting when it is not granted.
                if(ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.USE_FINGERPRINT)!= PackageManager.PERMISSION_GRANTED){
                    resultListener.onFailure(211);
                    return;
                }
                FingerprintManager.CryptoObject cryptoObject = helper.createCryptoObject();
                frameworkCancellationSignal = new android.os.CancellationSignal();

                FingerprintManager fingerprintManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
                // Flags 0 with a null handler argument; results come back through the framework
                // callback, which only forwards them to AuthHandler.
                fingerprintManager.authenticate(cryptoObject, frameworkCancellationSignal, 0 /* flags */, callbackFactory.createFrameworkCallback(), null);
            } else {
                compatCancellationSignal = new CancellationSignal();

                FingerprintManagerCompat.CryptoObject cryptoObject = helper.createCryptoObjectCompat();
                FingerprintManagerCompat.from(context.getApplicationContext()).authenticate(cryptoObject, 0 /* flags */, compatCancellationSignal, callbackFactory.createCompatCallback(), null);
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            // KeyPermanentlyInvalidatedException is a subclass of InvalidKeyException, so this
            // catch must stay before the next one or 208 would never be reported.
            e.printStackTrace();
            resultListener.onFailure(208);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            // Other key problems and any other exception during setup are both reported as 207.
            resultListener.onFailure(207);
        } catch (Exception e) {
            e.printStackTrace();
            resultListener.onFailure(207);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void cancelAndRelease() {
        // Same cleanup as reset except that failedAttempts is left alone; startAuthentication
        // zeroes it itself right after calling this.
        if (compatCancellationSignal != null) {
            compatCancellationSignal.cancel();
            compatCancellationSignal = null;
        }

        if (frameworkCancellationSignal != null) {
            frameworkCancellationSignal.cancel();
            frameworkCancellationSignal = null;
        }

        if (callbackFactory != null) {
            callbackFactory.release();
            callbackFactory = null;
        }

        authResultListener = null;
    }

    /**
     * The listener is told first, because reset clears it; after that a later callback finds no
     * listener.
     */
    private void onAuthenticationSucceeded2() {
        if (authResultListener != null) {
            authResultListener.onSuccess();
        }
        reset();
    }

    /**
     * finish=true marks a platform error that ends the attempt: canceled becomes 209, lockout 210,
     * anything else 205. Otherwise the code is 203 or 204 and the attempt goes on, until the fifth
     * such report in one attempt: e.g. three rejects and then two help messages make the fifth
     * report 206, which also ends it.
     */
    private void handleAuthFailure(int errorCode, boolean finish) {
        failedAttempts++;

        boolean shouldFinish = finish;

        if (finish) {
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                errorCode = 209;
            } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                errorCode = 210;
            } else {
                errorCode = 205;
            }

        } else {
            //失败次数达到5次时结束认证
            if (failedAttempts >= 5) {
                errorCode = 206;

                shouldFinish = true;
            }
        }


        // The listener is notified before reset because reset sets it to null.
        if (authResultListener != null) {
            authResultListener.onFailure(errorCode);
        }
        if (shouldFinish) {
            reset();
        }
    }

    /**
     * 认证出错，结束本次认证
     */
    private void handleAuthError(int errorCode) {
        handleAuthFailure(errorCode, true);
    }

    /**
     * Cancels whichever signal the attempt used and drops the listener and factory; the handler
     * field is kept, so its identity check still passes for late messages, which then find no
     * listener.
     */
    private void reset() {
        if (compatCancellationSignal != null) {
            compatCancellationSignal.cancel();
        }
        compatCancellationSignal = null;
        if (frameworkCancellationSignal != null) {
            frameworkCancellationSignal.cancel();
        }
        frameworkCancellationSignal = null;
        authResultListener = null;

        if (callbackFactory != null) {
            callbackFactory.release();
            callbackFactory = null;
        }

        failedAttempts = 0;
    }

    /**
     * 读取指纹过程中的提示信息
     */
    private void showAcquiredWarning(int code) {
        // Maps acquisition codes to string resources; codes not listed are ignored, and
        // showMessage decides what, if anything, is shown.
        switch (code) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_GOOD:
                showMessage(R.string.AcquiredGood_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                showMessage(R.string.AcquiredPartial_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
                showMessage(R.string.AcquiredInsufficient_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                showMessage(R.string.AcquiredImageDirty_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
                showMessage(R.string.AcquiredToSlow_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                showMessage(R.string.AcquiredTooFast_warning);
                break;
            default:
                break;
        }
    }

    /**
     * 指纹认证错误对应的提示
     */
    private void showErrorWarning(int error) {
        // Maps the error codes listed here to string resources before handleAuthError maps the
        // same code to a result code; other codes show nothing.
        switch (error) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                showMessage(R.string.ErrorHwUnavailable_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                showMessage(R.string.ErrorUnableToProcess_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                showMessage(R.string.ErrorTimeout_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                showMessage(R.string.ErrorNoSpace_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                showMessage(R.string.ErrorCanceled_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                showMessage(R.string.ErrorLockout_warning);
                break;
            default:
                break;
        }
    }

    //不显示提示
    private void showMessage(int resID) {
    }

    /**
     * 指纹认证回调，将结果转发给handler
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static class FrameworkAuthCallback extends FingerprintManager.AuthenticationCallback {
        /**
         * Holds the handler of the factory that created it; this reference is not cleared when the
         * factory is released.
         */
        private Handler handler;

        public FrameworkAuthCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);

            if (handler != null) {
                // Message 8 carries the help id in arg1; AuthHandler counts it as a non-final
                // failure (204).
                handler.obtainMessage(8, helpMsgId, 0).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);

            if (handler != null) {
                // Message 4 carries the platform error id in arg1 so it can be mapped to 209, 210
                // or 205.
                handler.obtainMessage(4, errMsgId, 0).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            if (handler != null) {
                // Only the fact of success is forwarded; the AuthenticationResult and its crypto
                // object are not passed on.
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();

            if (handler != null) {
                // A rejected finger leaves the sensor running, so message 2 is a non-final
                // failure.
                handler.obtainMessage(2).sendToTarget();
            }
        }
    }

    /**
     * 兼容库指纹认证回调，将结果转发给handler
     */
    private static class CompatAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
        /**
         * Uses the same message numbers as FrameworkAuthCallback, so AuthHandler treats both paths
         * alike.
         */
        private Handler handler;

        public CompatAuthCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);

            if (handler != null) {
                handler.obtainMessage(8, helpMsgId, 0).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationError(int fingerMsgId, CharSequence errString) {
            super.onAuthenticationError(fingerMsgId, errString);

            if (handler != null) {
                handler.obtainMessage(4, fingerMsgId, 0).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            if (handler != null) {
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();

            if (handler != null) {
                handler.obtainMessage(2).sendToTarget();
            }
        }
    }

    /**
     * 指纹认证回调工厂类
     */
    private static class CallbackFactory {
        /**
         * Shared by every callback this factory creates for the current attempt.
         */
        private Handler handler;

        public CallbackFactory(Handler handler) {
            this.handler = handler;
        }

        @TargetApi(Build.VERSION_CODES.M)
        public FrameworkAuthCallback createFrameworkCallback() {
            return new FrameworkAuthCallback(handler);
        }

        public CompatAuthCallback createCompatCallback() {
            return new CompatAuthCallback(handler);
        }

        /**
         * Dropping queued messages discards callbacks posted but not yet handled, so nothing from
         * a finished attempt is handled after cleanup.
         */
        public void release() {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Non-static so it can reach the outer instance's listener, counters and current handler
     * field.
     */
    private class AuthHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only the handler of the current attempt may act; any earlier AuthHandler returns
            // here.
            if (this != FingerprintAuthenticatorImpl.this.handler) {
                return;
            }
            switch (msg.what) {
                case 4: //认证错误
                    // The error is shown first, then handleAuthError ends the attempt with the
                    // mapped code.
                    showErrorWarning(msg.arg1);

                    handleAuthError(msg.arg1);
                    break;
                case 2: //认证失败
                    // 203 counts toward the five-failure limit.
                    handleAuthFailure(203, false);
                    break;
                case 8: //帮助信息
                    showAcquiredWarning(msg.arg1);

                    // A help message also counts toward the limit, as 204.
                    handleAuthFailure(204, false);
                    break;
                case 1: //认证成功
                    // Success ends the attempt and clears the listener.
                    onAuthenticationSucceeded2();
                    break;
                default:
                    break;
            }
        }
    }
}
