package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.login.Login;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

/**
 * Builds the confirmation and error dialogs used when switching application services on or off.
 */
public class ApplicationAPPCenter extends QBU_BaseFragment
{
	/**
	 * Static: shared by every instance of this fragment and kept across fragment recreation within
	 * the process. In this file it is read only by the DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO
	 * handler, which compares it with the APP_QTS_ ids.
	 */
	private static int mApplication;
	
	/**
	 * Cleared when the general connection-failure dialog is shown; nothing in this file sets it
	 * back to true.
	 */
	private boolean doBackgroundUpdateStatus = true;
	
	/**
	 * Toggle rows whose checked state the dialogs read, flip back on cancel, or click again to
	 * retry. Each must be set before any dialog that touches it can be answered.
	 */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_ftpservice;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_multimediastation;
	private ApplicationAPPCenterApplicationListItem	servicestatusitem_musicstation;
	private ApplicationAPPCenterApplicationListItem	servicestatusitem_photostation;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_webfilemanager;
	private ApplicationAPPCenterApplicationListItem	servicestatusitem_webserver;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_openvpn;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_pptp;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_dlna_qnap;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_dlna_twonky;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_itunes_server;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_downloadstation;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_surveillancestation;
	private ApplicationAPPCenterApplicationListItem servicestatusitemVideoStation;
	
	private ApplicationAPPCenterApplicationListItem	servicestatusitem_media_library;
	
	
	/**
	 * Builds and shows the dialog for dialogid. Confirm dialogs apply the change on the positive
	 * button and flip the related item back on the negative one. Connection-failure dialogs retry
	 * on the positive button and open Login on the negative one.
	 */
	private void showDialog(int dialogid) {
		DebugLog.log("getActivity() = " + getActivity());
		// The builders below need the activity as their context, so a detached fragment shows
		// nothing.
		if (getActivity() == null){
			return;
		}else{
			Dialog dlg = null;
			// Stays empty for the cases that pass a fixed string resource to setMessage instead.
			String dialogText = "";
			switch (dialogid) {
				case DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_CONNECTIONFAIL:
					AlertDialog.Builder builder19 = new AlertDialog.Builder(getActivity());
					// The dialog cannot be closed with back or an outside tap, so the user must
					// choose either retry or Login.
					builder19.setMessage(R.string.str_systemtools_dialog_changeftpservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changeftpservicestate_connectionfail,
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int id) {
										// Retries by replaying a click on the FTP item, so the
										// retry goes through whatever that item's click handler
										// does.
										servicestatusitem_ftpservice.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changeftpservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// cancel() also fires any cancel listener. The dismiss
										// that AlertDialog does after a click does not.
										dialog.cancel();
										Intent intent = new Intent();
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder19.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_CONNECTIONFAIL:
					AlertDialog.Builder builder20 = new AlertDialog.Builder(getActivity());
					builder20.setMessage(R.string.str_systemtools_dialog_changemultimediastationservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changemultimediastationservicestate_connectionfail,
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_multimediastation.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changemultimediastationservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										// With CLEAR_TOP, a Login activity already in the task has
										// the activities above it finished and is reused, rather
										// than a new Login being stacked on top.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder20.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_CONNECTIONFAIL:
					AlertDialog.Builder builder21 = new AlertDialog.Builder(getActivity());
					builder21.setMessage(R.string.str_systemtools_dialog_changesurveillancestationservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changesurveillancestationservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_surveillancestation.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changesurveillancestationservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder21.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_CONNECTIONFAIL:
					AlertDialog.Builder builder22 = new AlertDialog.Builder(getActivity());
					builder22.setMessage(R.string.str_systemtools_dialog_changewebfilemanagerservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changewebfilemanagerservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_webfilemanager.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changewebfilemanagerservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder22.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_CONNECTIONFAIL:
					AlertDialog.Builder builder23 = new AlertDialog.Builder(getActivity());
					builder23.setMessage(R.string.str_systemtools_dialog_changewebserverservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changewebserverservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_webserver.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changewebserverservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder23.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_CONNECTIONFAIL:
					AlertDialog.Builder builder24 = new AlertDialog.Builder(getActivity());
					builder24.setMessage(R.string.str_systemtools_dialog_changeopenvpnservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changeopenvpnservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_openvpn.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changeopenvpnservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder24.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_CONNECTIONFAIL:
					AlertDialog.Builder builder25 = new AlertDialog.Builder(getActivity());
					builder25.setMessage(R.string.str_systemtools_dialog_changepptpservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changepptpservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_pptp.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changepptpservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder25.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_ON_CONFIRM:
					// application_turn_on is a format whose only argument is the service's display
					// name. The turn-off dialogs use application_turn_off the same way.
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_ftp_server));//application_ftp_server
					AlertDialog.Builder builder26 = new AlertDialog.Builder(getActivity());
					// Not cancelable, so one of the two handlers always runs. A back press would
					// otherwise close the dialog with the item left showing a state that was never
					// applied.
					builder26.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changeftpservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeFTPServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changeftpservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// Inverts the item's current checked state. When the
											// dialog followed a toggle of this item, this returns
											// the item to its state before that toggle.
											servicestatusitem_ftpservice.setChecked(!servicestatusitem_ftpservice.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder26.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_ftp_server));//application_ftp_server
					AlertDialog.Builder builder27 = new AlertDialog.Builder(getActivity());
					builder27.setMessage(dialogText)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changeftpservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changeFTPServiceState(false);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changeftpservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_ftpservice.setChecked(!servicestatusitem_ftpservice.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder27.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_ON_CONFIRM:
					AlertDialog.Builder builder28 = new AlertDialog.Builder(getActivity());
					// Multimedia Station uses a fixed message resource rather than the
					// application_turn_on format. OpenVPN and PPTP do the same.
					builder28.setMessage(R.string.str_systemtools_dialog_changemultimediastationservicestate_on_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changemultimediastationservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changeMultiMediaStationServiceState(true);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changemultimediastationservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_multimediastation.setChecked(!servicestatusitem_multimediastation.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder28.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_OFF_CONFIRM:
					AlertDialog.Builder builder29 = new AlertDialog.Builder(getActivity());
					builder29.setMessage(R.string.str_systemtools_dialog_changemultimediastationservicestate_off_confirm)
							.setCancelable(false)
							.setPositiveButton(
								R.string.str_systemtools_positivebtn_dialog_changemultimediastationservicestate_off_confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										changeMultiMediaStationServiceState(false);
									}
								})
							.setNegativeButton(
								R.string.str_systemtools_negativebtn_dialog_changemultimediastationservicestate_off_confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										servicestatusitem_multimediastation.setChecked(!servicestatusitem_multimediastation.isChecked());
										dialog.cancel();
									}
								});
					dlg = builder29.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_surveillance_station));
					AlertDialog.Builder builder30 = new AlertDialog.Builder(getActivity());
					builder30.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changesurveillancestationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeSurveillanceStationServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changesurveillancestationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_surveillancestation.setChecked(!servicestatusitem_surveillancestation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder30.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_surveillance_station));
					AlertDialog.Builder builder31 = new AlertDialog.Builder(getActivity());
					builder31.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changesurveillancestationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeSurveillanceStationServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changesurveillancestationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_surveillancestation.setChecked(!servicestatusitem_surveillancestation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder31.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_file_station));//Web File Manager
					AlertDialog.Builder builder32 = new AlertDialog.Builder(getActivity());
					builder32.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changewebfilemanagerservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeWebFileManagerServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changewebfilemanagerservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_webfilemanager.setChecked(!servicestatusitem_webfilemanager.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder32.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_file_station));//Web File Manager
					AlertDialog.Builder builder33 = new AlertDialog.Builder(getActivity());
					builder33.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changewebfilemanagerservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeWebFileManagerServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changewebfilemanagerservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_webfilemanager.setChecked(!servicestatusitem_webfilemanager.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder33.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_web_server));//Web Server
					AlertDialog.Builder builder34 = new AlertDialog.Builder(getActivity());
					builder34.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changewebserverservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeWebServerServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changewebserverservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_webserver.setChecked(!servicestatusitem_webserver.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder34.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_web_server));//Web Server
					AlertDialog.Builder builder35 = new AlertDialog.Builder(getActivity());
					builder35.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changewebserverservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeWebServerServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changewebserverservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_webserver.setChecked(!servicestatusitem_webserver.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder35.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_ON_CONFIRM:
					AlertDialog.Builder builder36 = new AlertDialog.Builder(getActivity());
					builder36.setMessage(R.string.str_systemtools_dialog_changeopenvpnservicestate_on_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changeopenvpnservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changeOpenVPNServiceState(true);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changeopenvpnservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_openvpn.setChecked(!servicestatusitem_openvpn.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder36.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_OFF_CONFIRM:
					AlertDialog.Builder builder37 = new AlertDialog.Builder(getActivity());
					builder37.setMessage(R.string.str_systemtools_dialog_changeopenvpnservicestate_off_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changeopenvpnservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changeOpenVPNServiceState(false);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changeopenvpnservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_openvpn.setChecked(!servicestatusitem_openvpn.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder37.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_ON_CONFIRM:
					AlertDialog.Builder builder38 = new AlertDialog.Builder(getActivity());
					builder38.setMessage(R.string.str_systemtools_dialog_changepptpservicestate_on_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changepptpservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changePPTPServiceState(true);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changepptpservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_pptp.setChecked(!servicestatusitem_pptp.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder38.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_OFF_CONFIRM:
					AlertDialog.Builder builder39 = new AlertDialog.Builder(getActivity());
					builder39.setMessage(R.string.str_systemtools_dialog_changepptpservicestate_off_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changepptpservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changePPTPServiceState(false);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changepptpservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_pptp.setChecked(!servicestatusitem_pptp.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder39.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_photo_station));//Photo Station
					AlertDialog.Builder builder40 = new AlertDialog.Builder(getActivity());
					builder40.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changephotostationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changePhotoStationServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changephotostationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_photostation.setChecked(!servicestatusitem_photostation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder40.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_photo_station));//Photo Station
					AlertDialog.Builder builder41 = new AlertDialog.Builder(getActivity());
					builder41.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changephotostationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changePhotoStationServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changephotostationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_photostation.setChecked(!servicestatusitem_photostation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder41.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_music_station));//Music Station
					AlertDialog.Builder builder42 = new AlertDialog.Builder(getActivity());
					builder42.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changemusicstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeMusicStationServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changemusicstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_musicstation.setChecked(!servicestatusitem_musicstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder42.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_music_station));//Music Station
					AlertDialog.Builder builder43 = new AlertDialog.Builder(getActivity());
					builder43.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changemusicstationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeMusicStationServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changemusicstationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_musicstation.setChecked(!servicestatusitem_musicstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder43.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_download_station));//Download Station
					AlertDialog.Builder builder44 = new AlertDialog.Builder(getActivity());
					builder44.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changedownloadstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeDownloadStationServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changedownloadstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_downloadstation.setChecked(!servicestatusitem_downloadstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder44.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_download_station));//Download Station
					AlertDialog.Builder builder45 = new AlertDialog.Builder(getActivity());
					builder45.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changedownloadstationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeDownloadStationServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changedownloadstationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_downloadstation.setChecked(!servicestatusitem_downloadstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder45.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL:
					// Background status updates are turned off and the thread is stopped before
					// this dialog is built, so they do not keep running while the dialog waits for
					// a choice. The positive button then asks for the status once through
					// getAppStatus.
					doBackgroundUpdateStatus = false;
					stopBackgroundThread();
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_servicestatus_connectionfail)
						.setCancelable(false)
						.setPositiveButton(
								R.string.str_systemtools_positivebtn_dialog_servicestatus_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Fetches the status again. Background updates stay off
										// unless getAppStatus turns them back on.
										getAppStatus();
									}
								})
						.setNegativeButton(
								R.string.str_systemtools_negativebtn_dialog_servicestatus_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_PHOTOSTATION_ON_CONFIRM:
					// you_did_not_installed_install_and_turn_on takes two arguments. Both are the
					// same display name here.
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_photo_station), getString(R.string.application_photo_station));//Photo Station
					AlertDialog.Builder builder50 = new AlertDialog.Builder(getActivity());
					builder50.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changephotostationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// The positive answer passes the APP_QTS_ id to
											// getQpkqLocationListStatus instead of calling a
											// change...State method directly.
											getQpkqLocationListStatus(APP_QTS_PHOTO_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changephotostationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_photostation.setChecked(!servicestatusitem_photostation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder50.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_MUSICSTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_music_station), getString(R.string.application_music_station));//Music Station
					AlertDialog.Builder builder52 = new AlertDialog.Builder(getActivity());
					builder52.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changemusicstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_MUSIC_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changemusicstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_musicstation.setChecked(!servicestatusitem_musicstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder52.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_DOWNLOADSTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_download_station), getString(R.string.application_download_station));//Download Station
					AlertDialog.Builder builder54 = new AlertDialog.Builder(getActivity());
					builder54.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changedownloadstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_DOWNLOAD_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changedownloadstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_downloadstation.setChecked(!servicestatusitem_downloadstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder54.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_SURVEILLANCESTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_surveillance_station), getString(R.string.application_surveillance_station));
					AlertDialog.Builder builder56 = new AlertDialog.Builder(getActivity());
					builder56.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changesurveillancestationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_SURVEILLANCE_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changesurveillancestationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_surveillancestation.setChecked(!servicestatusitem_surveillancestation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder56.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_MULTIMEDIASTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.str_multimedia_station), getString(R.string.str_multimedia_station));
					AlertDialog.Builder builder58 = new AlertDialog.Builder(getActivity());
					builder58.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changemultimediastationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_MULTIMEDIA_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changemultimediastationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_multimediastation.setChecked(!servicestatusitem_multimediastation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder58.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_VIDEOSTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_video_station), getString(R.string.application_video_station));
					AlertDialog.Builder builder60 = new AlertDialog.Builder(getActivity());
					builder60.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_VIDEO_STATION);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitemVideoStation.setChecked(!servicestatusitemVideoStation.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder60.create();
					break;
				case DIALOG_ID_APP_CAN_NOT_GET_APP_INFO:
					AlertDialog.Builder builder62 = new AlertDialog.Builder(getActivity());
					// Information-only dialog. Its single button changes no item.
					builder62.setMessage(R.string.str_can_not_get_app_info)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					dlg = builder62.create();
					break;
				case DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO:
					AlertDialog.Builder builder64 = new AlertDialog.Builder(getActivity());
					// Not cancelable, so the OK handler always runs and the item chosen by
					// mApplication is always flipped back.
					builder64.setMessage(R.string.str_app_not_install)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// mApplication is static, so it holds the application
											// last recorded by any instance of this fragment. It
											// picks which item to flip back. A value outside the
											// six APP_QTS_ ids flips nothing, and the dialog still
											// closes because AlertDialog dismisses itself after
											// any button click.
											switch (mApplication) {
											case APP_QTS_PHOTO_STATION:
												servicestatusitem_photostation.setChecked(!servicestatusitem_photostation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_MUSIC_STATION:
												servicestatusitem_musicstation.setChecked(!servicestatusitem_musicstation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_DOWNLOAD_STATION:
												servicestatusitem_downloadstation.setChecked(!servicestatusitem_downloadstation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_SURVEILLANCE_STATION:
												servicestatusitem_surveillancestation.setChecked(!servicestatusitem_surveillancestation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_MULTIMEDIA_STATION:
												servicestatusitem_multimediastation.setChecked(!servicestatusitem_multimediastation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_VIDEO_STATION:
												servicestatusitemVideoStation.setChecked(!servicestatusitemVideoStation.isChecked());
												dialog.cancel();
												break;
											default:
												break;
											}
										}
									});
					dlg = builder64.create();
					break;
				
				
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_dlna_media_server));
					AlertDialog.Builder builder66 = new AlertDialog.Builder(getActivity());
					builder66.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeDLNAQNAPState(true);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_dlna_qnap.setChecked(!servicestatusitem_dlna_qnap.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder66.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_dlna_media_server));
					AlertDialog.Builder builder67 = new AlertDialog.Builder(getActivity());
					builder67.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeDLNAQNAPState(false);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_dlna_qnap.setChecked(!servicestatusitem_dlna_qnap.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder67.create();
					break;
				// Twonky uses fixed on and off messages rather than the application_turn_on and
				// application_turn_off formats.
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_ON_CONFIRM:					
					AlertDialog.Builder builder68 = new AlertDialog.Builder(getActivity());
					builder68.setMessage(R.string.str_turn_on_dlna_twonky_service)
							.setCancelable(false)
							.setPositiveButton(
								com.zendavel.qtshttp.R.string.str_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										changeDLNATwonkyState(true);
									}
								})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									servicestatusitem_dlna_twonky.setChecked(!servicestatusitem_dlna_twonky.isChecked());
									dialog.cancel();
								}
						});
					dlg = builder68.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_OFF_CONFIRM:					
					AlertDialog.Builder builder69 = new AlertDialog.Builder(getActivity());
					builder69.setMessage(R.string.str_turn_off_dlna_twonky_service)
							.setCancelable(false)
							.setPositiveButton(
								com.zendavel.qtshttp.R.string.str_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										changeDLNATwonkyState(false);
									}
								})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									servicestatusitem_dlna_twonky.setChecked(!servicestatusitem_dlna_twonky.isChecked());
									dialog.cancel();
								}
						});
					dlg = builder69.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_itune_server));
					AlertDialog.Builder builder70 = new AlertDialog.Builder(getActivity());
					builder70.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeiTunesServerState(true);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_itunes_server.setChecked(!servicestatusitem_itunes_server.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder70.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_itune_server));
					AlertDialog.Builder builder71 = new AlertDialog.Builder(getActivity());
					builder71.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeiTunesServerState(false);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_itunes_server.setChecked(!servicestatusitem_itunes_server.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder71.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMEDIALIBRARY_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_media_library));
					AlertDialog.Builder builder72 = new AlertDialog.Builder(getActivity());
					builder72.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeMediaLibraryState(true);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_media_library.setChecked(!servicestatusitem_media_library.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder72.create();
					break;
				// The id is spelled MEDILIBRARY. This dialog uses its own message resource, not
				// the turn-off format.
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMEDILIBRARY_OFF_CONFIRM:									
					AlertDialog.Builder builder73 = new AlertDialog.Builder(getActivity());
					builder73.setMessage(R.string.disabling_the_media_library)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeMediaLibraryState(false);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_media_library.setChecked(!servicestatusitem_media_library.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder73.create();
					break;
				// Reaching here leaves dlg unassigned.
				default:
					break;
			}
			
			// Callers must pass an id that has a case above. dlg is assigned only inside those
			// cases and is shown here without a check.
			dlg.show();
		}
	}
	
	/**
	 * Dialog ids for showDialog. The values must stay distinct because they are case labels of one
	 * switch. Duplicates fail to compile.
	 */
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL 			= 0;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_CONNECTIONFAIL 			= 19;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_CONNECTIONFAIL 	= 20;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_CONNECTIONFAIL 	= 21;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_CONNECTIONFAIL 		= 22;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_CONNECTIONFAIL 		= 23;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_CONNECTIONFAIL 		= 24;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_CONNECTIONFAIL 			= 25;
	/**
	 * Declared OFF before ON, but in 26-45 and 50-57 each ON id is even and its OFF partner is the
	 * next number.
	 */
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_OFF_CONFIRM 			            = 27;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_ON_CONFIRM 				        = 26;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_OFF_CONFIRM 			= 29;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_ON_CONFIRM 			= 28;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_ON_CONFIRM 			= 30;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_OFF_CONFIRM 			= 31;	
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_ON_CONFIRM 			= 32;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_OFF_CONFIRM 			= 33;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_ON_CONFIRM 			= 34;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_OFF_CONFIRM 			= 35;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_ON_CONFIRM 			= 36;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_OFF_CONFIRM 			= 37;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_ON_CONFIRM 			        = 38;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_OFF_CONFIRM 			= 39;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_ON_CONFIRM 			= 40;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_OFF_CONFIRM 			= 41;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_ON_CONFIRM 			= 42;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_OFF_CONFIRM 			= 43;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_ON_CONFIRM 		    = 44;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_OFF_CONFIRM 		= 45;
	
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_ON_CONFIRM 		= 50;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_OFF_CONFIRM 		= 51;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_ON_CONFIRM 			= 52;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_OFF_CONFIRM 		= 53;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_ON_CONFIRM 	    = 54;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_OFF_CONFIRM 		= 55;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMEDIALIBRARY_ON_CONFIRM 		= 56;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMEDILIBRARY_OFF_CONFIRM 		= 57;
	
	/**
	 * These six equal APP_QTS_ ids 80-85 one for one. Dialog ids and APP_QTS_ ids are compared in
	 * separate switches, so the equal values never meet.
	 */
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_PHOTOSTATION_ON_CONFIRM   = 80;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_MUSICSTATION_ON_CONFIRM   = 81;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_DOWNLOADSTATION_ON_CONFIRM = 82;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_SURVEILLANCESTATION_ON_CONFIRM = 83;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_MULTIMEDIASTATION_ON_CONFIRM = 84;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_VIDEOSTATION_ON_CONFIRM 	= 85;
	
	/**
	 * Shown when app information cannot be read (91) or the app is not installed (92). Only 92
	 * reverts an item.
	 */
	private static final int DIALOG_ID_APP_CAN_NOT_GET_APP_INFO                    = 91;
	private static final int DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO             = 92;
	
	// Application ids passed to getQpkqLocationListStatus and held in mApplication
	private static final int APP_QTS_PHOTO_STATION          = 80;
	/**
	 * Each id must match a case in the mApplication switch, or the not-installed dialog reverts no
	 * item.
	 */
	private static final int APP_QTS_MUSIC_STATION          = 81;
	private static final int APP_QTS_DOWNLOAD_STATION       = 82;
	private static final int APP_QTS_SURVEILLANCE_STATION   = 83;
	private static final int APP_QTS_MULTIMEDIA_STATION     = 84;
	private static final int APP_QTS_VIDEO_STATION          = 85;

}
