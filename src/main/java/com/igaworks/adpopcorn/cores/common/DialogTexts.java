/*
 * Built once, lazily, behind getInstance, and the same object is returned on every later call. The
 * passed Context is not used, so the texts are the same whatever the device language. All fields
 * are public and mutable, so a change made by one caller is seen by every other.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

/**
 * The texts the offerwall screens and dialogs show: one plain English set, shared by all callers.
 */
public class DialogTexts {
	/**
	 * Null until the first getInstance call, and never reset afterwards.
	 */
	private static DialogTexts instance;

	/**
	 * Plain public strings with no getters. They are null only before load() runs, which
	 * getInstance always calls first.
	 */
	public String errorTitle, errorMessage, cancelButtonText, retryButtonText, confirmButtonText;
	public String positiveButtonText, negativeButtonText, checkBoxText;
	public String historyTitle, historyDateHeader, historyCampaignHeader, historyRewardHeader;
	public String historyEmptyText, historyEndText;
	public String participatedLabel, alternateParticipatedLabel, comingSoonLabel, pendingLabel;
	public String videoTypeLabel, participationTypeLabel, runAppTypeLabel, generalTypeLabel;
	public String appName, topBarTitle, introTitle, infoLine1, infoLine2, infoLine3, infoLine4, moreLinkText;
	public String selectTypeHint, defaultTitle, descriptionMessage, hintSuffix;
	public String nameHintPrefix, phoneHintPrefix, emailIdHintPrefix, messageHintPrefix, messageLabel, submitText;
	public String domainFirst, domainSecond, domainThird, domainCustomHint;
	public String optionLabelOne, optionLabelTwo, messageTemplateA, messageTemplateB;
	public String linkDialogTitle, linkDialogMessage, inquirySuccessTitle, inquirySuccessMessage;
	public String selectTypeMessage, requiredFieldMessage, phoneLengthMessage, emailInvalidMessage;
	public String messageRequiredMessage, submitFailedMessage;

	/**
	 * Synchronized so that two threads making the first call at the same time cannot build two
	 * instances.
	 */
	public static synchronized DialogTexts getInstance(Context context) {
		if (instance == null) {
			instance = new DialogTexts();
			instance.load();
		}
		return instance;
	}

	/**
	 * Public, so calling it again puts every field back to these defaults and overwrites any value
	 * a caller has set.
	 */
	public void load() {
		errorTitle = "Notice";
		errorMessage = "A network error occurred. Please try again later.";
		cancelButtonText = "Cancel";
		retryButtonText = "Retry";
		confirmButtonText = "OK";
		positiveButtonText = "Get reward";
		negativeButtonText = "Cancel";
		checkBoxText = "Do not show again";

		historyTitle = "Participation history";
		historyDateHeader = "Date";
		historyCampaignHeader = "Campaign";
		historyRewardHeader = "Reward";
		historyEmptyText = "No participation history yet.";
		// Display text only; nothing in this class limits which history entries are shown.
		historyEndText = "Only the last 30 days are shown.";

		participatedLabel = "Joined";
		alternateParticipatedLabel = "Done";
		comingSoonLabel = "Coming soon";
		pendingLabel = "Pending";
		videoTypeLabel = "Video";
		participationTypeLabel = "Join";
		runAppTypeLabel = "Run app";
		generalTypeLabel = "Install";

		appName = "Inquiry";
		topBarTitle = "History";
		introTitle = "Did you not get your reward?";
		infoLine1 = "- Rewards may take a few minutes to arrive.";
		infoLine2 = "- Each offer pays once per device.";
		infoLine3 = "- Offers already installed before do not pay.";
		infoLine4 = "- Read the offer's conditions before you start.";
		moreLinkText = "More";
		selectTypeHint = "Choose an inquiry type";
		defaultTitle = "Other questions";
		// The "\n" stays a line break: TextStyler turns new lines into <br> for markup text and
		// leaves plain text as it is.
		descriptionMessage = "Fill in the form below.\nWe answer by email within 3 working days.";
		hintSuffix = " (required)";
		nameHintPrefix = "Name";
		phoneHintPrefix = "Phone number";
		emailIdHintPrefix = "Email";
		messageHintPrefix = "Message";
		messageLabel = "Your details are used only to answer this inquiry.";
		submitText = "Send";
		// The three preset mail domains, with domainCustomHint as the hint for typing any other
		// domain.
		domainFirst = "gmail.com";
		domainSecond = "yahoo.com";
		domainThird = "outlook.com";
		domainCustomHint = "Type a domain";
		optionLabelOne = "I did not get my reward";
		optionLabelTwo = "The offer did not work";
		// Fixed answer texts to pair with the two option labels above.
		messageTemplateA = "Rewards are paid once the advertiser confirms your participation. Please wait a little and check again.";
		messageTemplateB = "Some offers do not work on every device. Please try another offer.";
		linkDialogTitle = "Notice";
		linkDialogMessage = "This inquiry is handled by the advertiser. You will leave this page.";
		inquirySuccessTitle = "Sent";
		inquirySuccessMessage = "Your inquiry was sent. We will answer by email.";
		selectTypeMessage = "Please choose an inquiry type.";
		requiredFieldMessage = "Please fill in all required fields.";
		// Message text only; the 10-digit rule is not checked here.
		phoneLengthMessage = "Please enter a phone number of at least 10 digits.";
		emailInvalidMessage = "Please enter a valid email address.";
		messageRequiredMessage = "Please enter a message.";
		submitFailedMessage = "Sending failed. Please try again later.";
	}
}
