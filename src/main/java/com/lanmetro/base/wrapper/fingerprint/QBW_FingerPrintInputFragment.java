/*
 * Adds fingerprint unlock on Android M and later on top of the passcode input fragment. init
 * prepares an AndroidKeyStore AES key generator and an AES/CBC/PKCS7 cipher, then generates the
 * key. onResume checks the lock screen, permission, hardware and enrolment, initialises the cipher
 * with the stored key, wraps it in a CryptoObject and posts a 30 ms delayed task that opens the
 * fingerprint dialog. The dialog passes the CryptoObject to QBW_FingerprintUiHelper, which calls
 * back onAuthenticated or onError. Success finishes the activity, first opening the passcode
 * setting screen when mode is 3. The dialog's back, cancel and button paths, as well as onPause,
 * stop the helper from listening.
 */
package com.lanmetro.base.wrapper.fingerprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.util.QCL_AndroidVersion;
import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class QBW_FingerPrintInputFragment extends QBW_PasscodeInputFragment implements  QBW_FingerprintUiHelper.Callback{
	private static final String SECRET_MESSAGE = "Very secret message";
	/**
	 * Alias under which init generates the key and initCipher looks it up.
	 */
	static final String DEFAULT_KEY_NAME = "default_key";
	private FingerprintManager.CryptoObject mCryptoObject;
	private QBW_FingerprintUiHelper mFingerprintUiHelper;
	private Dialog mFingerprintDialog = null;
	private AlertDialog mFingerprintAlertDlg = null;
	private KeyStore mKeyStore;
	private KeyGenerator mKeyGenerator;
	private Cipher defaultCipher;
	private FingerprintManager fingerprintManager = null;
	private KeyguardManager keyguardManager = null;

	
	/**
	 * Posted from onResume; clearing the handler's callbacks before each post keeps at most one
	 * run pending.
	 */
	private Runnable showKeyboardRunnable = new Runnable(){
		@Override
		public void run() {
			showKeyboardAfterResume();
		}		
	};
	
	@Override
	protected boolean init(ViewGroup containerView)
	{
		// Key setup failures below are thrown as RuntimeException, caught by the outer catch and
		// only printed, so init still returns true. For example, a KeyStore failure leaves the
		// managers null, isFingerPrintEnable then returns false, and onResume calls onError.
		super.init(containerView);

		try {
			if(enableTouchId){
				try {
					mKeyStore = KeyStore.getInstance("AndroidKeyStore");
				} catch (KeyStoreException e) {
					throw new RuntimeException("Failed to get an instance of KeyStore", e);
				}
				
				try {
					mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
				} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
					throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
				}
				try {
					defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
							+ KeyProperties.BLOCK_MODE_CBC + "/"
							+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
				} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
					throw new RuntimeException("Failed to get an instance of Cipher", e);
				}

				
				// On older versions both managers remain null, which makes isFingerPrintEnable
				// return false.
				if(QCL_AndroidVersion.isMarshMallowOrLater()){
					fingerprintManager = mActivity.getSystemService(FingerprintManager.class);
					keyguardManager = mActivity.getSystemService(KeyguardManager.class);
				}
                // Runs on every init, generating the key again under the same alias.
                createKey(DEFAULT_KEY_NAME, true);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/**
	 * Does nothing if the keystore or generator is missing. load(null) initialises the
	 * AndroidKeyStore before generation. Checked failures are rethrown unchecked, and init's catch
	 * handles them.
	 */
	public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
		try {
			if(mKeyStore!=null && mKeyGenerator!=null){
				mKeyStore.load(null);
				// Set the alias of the entry in Android KeyStore where the key will appear
				// and the constrains (purposes) in the constructor of the Builder
				KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
						KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
						.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
						// Require the user to authenticate with a fingerprint to authorize
						// every use of the key
						.setUserAuthenticationRequired(true)
						.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
				mKeyGenerator.init(builder.build());
				mKeyGenerator.generateKey();
			}
		} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException
				| IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns false when the keystore or cipher is missing or the key is permanently invalidated;
	 * onResume treats that as an error. Other failures are rethrown, so onResume's catch swallows
	 * them without calling onError.
	 */
	private boolean initCipher(Cipher cipher, String keyName) {
		try {
			try {
				if(mKeyStore!=null && cipher!=null){
					mKeyStore.load(null);
					SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
					cipher.init(Cipher.ENCRYPT_MODE, key);
				}else{
					return false;
				}
			} catch (KeyPermanentlyInvalidatedException e) {
				return false;
			}
			return true;
		} catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
				| NoSuchAlgorithmException | InvalidKeyException e) {
			throw new RuntimeException("Failed to init Cipher", e);
		}
	}

	
    /**
     * True only with a secure keyguard, the USE_FINGERPRINT permission granted, detected hardware
     * and at least one enrolled fingerprint; an exception leaves it false.
     */
    private boolean isFingerPrintEnable(){
    	boolean isEnable = false;
    	if(keyguardManager != null && fingerprintManager != null){
    		try {
				if (!keyguardManager.isKeyguardSecure()) {
					isEnable=false;
				}else{
					if(mActivity.checkSelfPermission("android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED || fingerprintManager == null){
						isEnable=false;
					}else if(!fingerprintManager.isHardwareDetected()){
						isEnable=false;
					}else if (!fingerprintManager.hasEnrolledFingerprints()) {
						isEnable=false;
					}else{
						isEnable=true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}else{
    		isEnable = false;
    	}
    	
    	return isEnable;
    }
	
	@Override
	public void onResume()
	{
		super.onResume();

		try {
			if(enableTouchId){
				// The cipher, now in encrypt mode with the stored key, becomes the CryptoObject
				// the helper authenticates with; if either check fails, onError closes any open
				// dialog.
				if(isFingerPrintEnable() && initCipher(defaultCipher, DEFAULT_KEY_NAME)){
					mCryptoObject = new FingerprintManager.CryptoObject(defaultCipher);
					showKeyboardHandler.removeCallbacksAndMessages(null);
					showKeyboardHandler.postDelayed(showKeyboardRunnable, 30);
				}else{
					onError();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showKeyboardAfterResume(){
		try {
			// The dialog is offered only in mode 2 and only while no passcode digits have been
			// entered; in any other case listening is stopped.
			if( mode == 2 && enableTouchId && isFingerPrintEnable()){
            	if(currentInput == null || currentInput.isEmpty()){
            		showFingerprintDlg();
            	}
			}else{
            	if(mFingerprintUiHelper!=null){
            		mFingerprintUiHelper.stopListening();
            	}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		try {
			if(mFingerprintUiHelper != null){
				// Stops the sensor while paused; the next onResume arms it again through the
				// delayed task.
				mFingerprintUiHelper.stopListening();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showFingerprintDlg(){
		try {
			// Dialog building and showing happen on the UI thread.
			mActivity.runOnUiThread(new Runnable(){
				@RequiresApi(api = Build.VERSION_CODES.M)
				@Override
				public void run() {
					// If the dialog is already showing, listening restarts on it instead of a
					// second dialog being created.
					if(mFingerprintAlertDlg == null || !mFingerprintAlertDlg.isShowing()){
						View dialogFinger = View.inflate(mActivity, R.layout.qbu_fingerprint_dialog_content, null);
						String kTitleFormat =
				                getString(R.string.ublock_app);
						String kDescriptionFormat =
				                getString(R.string.authenticate_to_access);
						// Both resource strings are format strings filled with mAppName.
						String title = String.format(kTitleFormat, mAppName);
				        String description = String.format(kDescriptionFormat, mAppName);
				        TextView descriptionText =
				                (TextView) dialogFinger.findViewById(R.id.fingerprint_description);
				        descriptionText.setText(description);
				        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(mActivity);
				        // Not cancelable, so the back key goes through the key listener, which
				        // dismisses and stops listening; returning false leaves default handling
				        // in place.
				        choiceDialog.setCancelable(false);
				        choiceDialog.setView(dialogFinger);
				        choiceDialog.setTitle(title);  
						choiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {							
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if(keyCode == KeyEvent.KEYCODE_BACK){
									dialog.dismiss();
									if(mFingerprintUiHelper!=null){
										mFingerprintUiHelper.stopListening();
									}
								}
								return false;
							}
						});  
						choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {							
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								if(mFingerprintUiHelper != null){
									mFingerprintUiHelper.stopListening();
								}
							}
						});
						// The positive button carries the system cancel label and acts as a
						// cancel.
						choiceDialog.setPositiveButton(android.R.string.cancel, 
					            new DialogInterface.OnClickListener() {
					                @Override
					                public void onClick(DialogInterface dialog, int which) {
					                  dialog.dismiss();
					                  if(mFingerprintUiHelper != null){
											mFingerprintUiHelper.stopListening();
									  }
					                }
					         }); 

						try {
							mFingerprintAlertDlg = choiceDialog.create();
							mFingerprintAlertDlg.show();
							// A new helper is made for each new dialog, and listening starts only
							// if show() left the dialog visible; failures are only logged.
							mFingerprintUiHelper=new QBW_FingerprintUiHelper(fingerprintManager,
									(ImageView) dialogFinger.findViewById(R.id.fingerprint_icon),
									(TextView) dialogFinger.findViewById(R.id.fingerprint_status), QBW_FingerPrintInputFragment.this, mAppName);
							if(mFingerprintAlertDlg.isShowing()){
								mFingerprintUiHelper.startListening(mCryptoObject);
							} 							
						} catch (Exception e) {
							DebugLog.log("Exception: " + e.toString());
						}
					}else if(mFingerprintAlertDlg.isShowing()){
						mFingerprintUiHelper.startListening(mCryptoObject);
					}

				}				
			});		
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onAuthenticated() {
		try {
			closeInputPasscodePage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void closeInputPasscodePage(){
		try {
			if(mFingerprintAlertDlg!=null && mFingerprintAlertDlg.isShowing()){
				mFingerprintAlertDlg.dismiss();
				if(mFingerprintUiHelper != null){
					mFingerprintUiHelper.stopListening();
				}
			}
			
			// Mode 3 goes on to the passcode setting screen before finishing; any other mode just
			// finishes the activity.
			if(mode == 3){
				Intent intent = new Intent(mActivity, QBW_PasscodeSettingActivity.class);
				startActivity(intent);
				mActivity.finish();
			}else{
				mActivity.finish();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError() {
		try {
			if(mFingerprintAlertDlg!=null && mFingerprintAlertDlg.isShowing()){
				mFingerprintAlertDlg.dismiss();
				if(mFingerprintUiHelper != null){
					mFingerprintUiHelper.stopListening();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


}
