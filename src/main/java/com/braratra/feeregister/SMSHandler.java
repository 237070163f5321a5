/*
 * Fills a message template with student details from DBManager and hands it to the device's SMS
 * app through an ACTION_SENDTO intent that addresses every collected number at once. A handler is
 * built in one of two ways: for one student with free text, or for a list of ids with a stored
 * message. sendNextMessage then gathers the ids and mobile numbers, and sendMessage replaces the $
 * placeholders and launches the app. Fee Receipt templates also take the latest fee amount and
 * write a receipt-sent record to the database. The SMS app's outcome returns to the parent
 * activity's onActivityResult under SMS_APP_RESP.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class SMSHandler {
	
	private final String SENT = "SMS_SENT";
	private final String DELIVERED = "SMS_DELIVERED"; 
	
	/**
	 * Request code given to startActivityForResult, so the parent activity can recognise the
	 * result coming back from the SMS app.
	 */
	public static final int SMS_APP_RESP = 1001;

	/**
	 * Row 0 holds the message type in column 0 and the template text in column 1; the type "Fee
	 * Receipt" turns on the fee-specific steps in sendMessage.
	 */
	private String[][] msgData = null;
	private Activity parent = null;
	private Vector<String> studentIds = null;
	private int mMessageSentCount;
	private int mMessageSentTotalParts;
	private int mMessageSentParts;
	private String message = null;
	/**
	 * The student record most recently read from DBManager, keyed by column name; sendMessage
	 * fills placeholders from whatever record this holds at the time.
	 */
	private Hashtable<String, String> studentData = null;
	private DBManager db = null;
	private BroadcastReceiver receiver = null;
	/**
	 * Student ids joined by ';', rebuilt from scratch on each sendNextMessage call.
	 */
	private StringBuffer smsToList = null;
	/**
	 * Mobile numbers joined by ';' for the smsto: address; a student whose mobile is "-" has no
	 * entry here.
	 */
	private String toMobileNumbers = null;

	public SMSHandler(String studentId, String message, Activity parent) {
		this.parent = parent;
		studentIds = new Vector<String>();
		studentIds.addElement(studentId);
		db = new DBManager(parent);
		this.message = message;
		// A custom message has no stored record, so a one-row table is built with the same
		// type/text layout that getMessageForId returns.
		msgData = new String[1][2];
		msgData[0][0] = "Custom Message";
		msgData[0][1] = this.message;
	}
	
	public SMSHandler(Vector<String> studentIds, String messageId, Activity parent) {
		this.parent = parent;
		this.studentIds = studentIds;
		db = new DBManager(parent);
		msgData = db.getMessageForId(messageId);
		this.message = msgData[0][1];
	}

	private void sendMessage() {
		
		// With a single id, that student's record is read again; with several ids, the
		// placeholders come from the last student read in sendNextMessage's loop.
		StringTokenizer tokenizer = new StringTokenizer(smsToList.toString(), ";");
		if(tokenizer.countTokens() == 1) {
			studentData = db.getDataForStudent(smsToList.toString());
		}

		String message = this.message;
		String feesAmount = "-";
		if(msgData[0][0].equals("Fee Receipt")) {
			feesAmount = db.getLatestFeesAmtForStudent(smsToList.toString());
			// A receipt is skipped when there is no latest fee amount or no last paid month. The
			// count still advances and this send ends here, so nothing goes to the SMS app.
			if(feesAmount.equals("-") || studentData.get("last_fees_month").equals("-")) {
				Toast.makeText(parent, studentData.get("first_name") + " has not paid any fees. Skipping receipt...", Toast.LENGTH_LONG).show();
				mMessageSentCount++;
				return;
			}
		}
		
		// Each placeholder is replaced only when present, so a template without it causes no
		// lookup; String.replace swaps every occurrence.
		if(message.contains("$student")) {
			message = message.replace("$student", studentData.get("first_name"));
		}
		
		if(message.contains("$fees")) {
			if(msgData[0][0].equals("Fee Receipt")) {
				// Fee receipts use the latest paid amount from the fee history rather than the
				// student's stored amount field.
				message = message.replace("$fees", feesAmount);
			} else {
				message = message.replace("$fees", studentData.get("amount"));
			}
		}
		
		if(message.contains("$class")) {
			message = message.replace("$class", db.getCodesForKey("Name"));
		}
		
		if(message.contains("$month")) {
			message = message.replace("$month", studentData.get("last_fees_month"));
		}
		
		if(message.contains("$from_month")) {
			message = message.replace("$from_month", studentData.get("fees_month"));
		}
		
		if(message.contains("$from_date")) {
			// A date of "--" means no date is set, so only the month is used; otherwise the date
			// and a space come first, e.g. a date of 05 gives "05 " followed by the month.
			message = message.replace("$from_date", (studentData.get("fees_month_date").equals("--") ? "" : studentData.get("fees_month_date") + " ") + studentData.get("fees_month"));
		}
		
		if(message.contains("$to_date")) {
			message = message.replace("$to_date", (studentData.get("fees_month_to_date").equals("--") ? "" : studentData.get("fees_month_to_date") + " ") + studentData.get("last_fees_month"));
		}
		
		// Expands to every month from fees_month through last_fees_month, both included, separated
		// by ", ".
		if(message.contains("$fee_months")) {
			Vector<String> months = getMonthsList(studentData.get("fees_month"), studentData.get("last_fees_month"));
			StringBuffer mnths = new StringBuffer("");
			
			for(int i=0; i<months.size(); i++ ) {
				if(i > 0) {
					mnths.append(", ");
				}
				mnths.append(months.elementAt(i));
			}
			
			message = message.replace("$fee_months", mnths.toString());
		}

		sendMessageIntent(message);
		// The receipt status is written as soon as the SMS app has been launched; what the user
		// then does in that app is not waited for here.
		if(msgData[0][0].equals("Fee Receipt")) {
			db.updateReceiptSentStatus(smsToList.toString(), studentData.get("last_fees_month"));
		}
	}
	
	private void sendMessageIntent(String message) {
        // Several numbers joined by ';' go into one smsto: address, so all recipients share a
        // single message.
        Uri smsUri = Uri.parse("smsto:" + toMobileNumbers);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        smsIntent.putExtra("sms_body", message);
        smsIntent.putExtra("exit_on_sent", true);
        // When no installed app handles the intent, nothing is launched and no message is shown.
        if (smsIntent.resolveActivity(parent.getPackageManager()) != null) {
            parent.startActivityForResult(smsIntent, SMS_APP_RESP);
        }		
	}
	
	/**
	 * exitFlag finishes the parent activity after the SMS app has been launched, or after
	 * launching was skipped.
	 */
	public void sendNextMessage(boolean exitFlag) {
		smsToList = new StringBuffer();
		toMobileNumbers = "";
		for(int j=0; j < studentIds.size(); j++) {
			if(j != 0) {
				smsToList.append(";");
			}
			smsToList.append(studentIds.elementAt(j));
			studentData = db.getDataForStudent(studentIds.elementAt(j));
			String mobile = studentData.get("mobile");
			// A mobile of "-" marks a missing number: the student gets a toast and is left out of
			// the recipients but stays in smsToList; e.g. ids A and B, with B lacking a number,
			// give smsToList "A;B" and only A's number.
			if(mobile.equals("-")) {
				Toast.makeText(parent, "Mobile for " + studentData.get("first_name") + " not updated. SMS NOT sent!", Toast.LENGTH_SHORT).show();
			} else {
				if(toMobileNumbers.length() != 0) {
					toMobileNumbers += ";";
				}
				toMobileNumbers += mobile;
			}
		}
		
		// With no usable number at all, no message is built or sent.
		if(toMobileNumbers.length() != 0) {
			sendMessage();
		}
		if(exitFlag) {
			parent.finish();
		}
	}
	
	private void registerBroadCastReceivers() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				switch(getResultCode()) {
					case Activity.RESULT_OK: {
		            	Toast.makeText(parent, "SMS sent to " + studentData.get("first_name"), Toast.LENGTH_LONG).show();
						mMessageSentParts++;
						if(mMessageSentParts == mMessageSentTotalParts) {
							mMessageSentCount++;
							sendNextMessage(false);
						}
						break;
					}
					
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE: {
		            	Toast.makeText(parent, "Generic failure in sending message", Toast.LENGTH_LONG).show();
		            	mMessageSentCount = studentIds.size(); // Stop the send loop since there is a generic error
		            	break;
					}
					
					case SmsManager.RESULT_ERROR_NO_SERVICE: {
		            	Toast.makeText(parent, "Service not available. SMS not sent", Toast.LENGTH_LONG).show();
		            	mMessageSentCount = studentIds.size(); // Stop the send loop since service is not available
		            	break;
					}
					
					case SmsManager.RESULT_ERROR_NULL_PDU: {
		            	Toast.makeText(parent, "Service not available. SMS not sent", Toast.LENGTH_LONG).show();
		            	mMessageSentCount = studentIds.size(); // Stop the send loop since service is not available
		            	break;
					}
					
					case SmsManager.RESULT_ERROR_RADIO_OFF: {
		            	Toast.makeText(parent, "Service not available. SMS not sent", Toast.LENGTH_LONG).show();
		            	mMessageSentCount = studentIds.size(); // Stop the send loop since service is not available
		            	break;
					}					
				}
			}
			
		};
		parent.registerReceiver(receiver, new IntentFilter(SENT));
	}

	/**
	 * Starts with from and rolls forward one month at a time until the value equals to, so both
	 * ends are included and from equal to to gives one element; the loop ends only when rolling
	 * reaches to exactly.
	 */
	private Vector<String> getMonthsList(String from, String to) {
		Vector<String> vMonths = new Vector<String>();

		String month = from;
		vMonths.addElement(month);
		while(!month.equals(to)) {
			month = FeesPaidScreen.rollMonths(month, 1);
			vMonths.addElement(month);
		}
		return vMonths;
	}
	
}
