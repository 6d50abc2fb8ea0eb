/*
 * A customer-inquiry dialog. On creation it builds its whole view tree in code, shows a loading
 * overlay and requests the list of inquiry campaigns. The response fills parallel lists of
 * campaigns and titles, and these back a type picker. Choosing a type switches the form to one of
 * three layouts: an event layout (email and message), a product layout (name, phone, email and
 * message), or a generic template form with radio options that fill in a fixed message. Link and
 * mail types instead open a confirm dialog that leaves the app. Submitting checks the fields in
 * order and posts them with the campaign's auth value, and onNetResponseListener tells the two
 * requests apart by keys 7 and 8.
 */
package com.igaworks.adpopcorn.activity.history;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.widget.RadioButtonView;
import com.igaworks.adpopcorn.activity.view.MessageToast;
import com.igaworks.adpopcorn.cores.AppConfig;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.AssetBitmapLoader;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.network.ApiClient;
import com.igaworks.adpopcorn.cores.common.DialogTexts;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CsCampaign;
import com.igaworks.adpopcorn.cores.model.HistoryResponse;
import com.igaworks.adpopcorn.style.StyleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiClient.RequestListener so that both requests this dialog sends report back to
 * onNetResponseListener on this same instance.
 */
public class InquiryDialog extends Dialog implements ApiClient.RequestListener {

    private Context context;
    /**
     * The theme passed to the constructor. It is reused for the confirm dialogs and the history
     * dialog, and compared with the translucent fullscreen theme before the history dialog opens.
     */
    private int themeId;

    private LinearLayout rootLayout;
    private RelativeLayout topBarRelativeLayout;
    private LinearLayout loadingLinearLayout;
    private LinearLayout typeSelectLinearLayout;
    private LinearLayout formLinearLayout;
    private LinearLayout emailRowLinearLayout;
    private LinearLayout nameRowLinearLayout;
    private LinearLayout phoneRowLinearLayout;

    private TextView titleTextView;
    private TextView typeTextView;
    private TextView descriptionTextView;
    private TextView submitTextView;

    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText emailIdEditText;
    private EditText emailDomainEditText;
    private EditText messageEditText;

    private ListView optionListView;

    /**
     * Created anew on each tap of the top-bar title button; onStop dismisses it if it is still
     * showing.
     */
    private CampaignHistoryDialog campaignHistoryDialog;
    /**
     * One field shared by the type picker and the domain picker. Each picker dismisses whichever
     * one is showing before it replaces the field.
     */
    private CommonDialog.SelectDialog selectDialog;

    private ApiClient apiClient;
    private AppConfig config;

    /**
     * Set only by the eight-argument constructor. When true, loadCsCampaigns sends customUsn (or
     * the ad id if customUsn is null or empty), and the history dialog is opened with it.
     */
    private boolean useCustomUsn = false;
    private String customUsn = "";

    private boolean isLandscape;
    /**
     * -1 until a type is chosen. After that it is an index into titles, and into csCampaigns for
     * every index except the last, which is the generic form.
     */
    private int selectedType = -1;
    /**
     * Index of the checked radio row in the template form; 0 and 1 select the two message
     * templates in fillMessageTemplate.
     */
    private int selectedOption = 0;
    /**
     * Index into domainList. It starts at 0 to match the first domain that buildContent writes
     * into the domain field.
     */
    private int selectedDomain = 0;
    private double widthScale;
    private double heightScale;
    private boolean isFullScreen;

    /**
     * Kept in step with titles by onNetResponseListener, which inserts each campaign and its title
     * at index 0 of both lists, so equal indexes refer to the same campaign.
     */
    private ArrayList<CsCampaign> csCampaigns;
    private ArrayList<String> titles;
    /**
     * The two radio labels of the template form, in the order fillMessageTemplate matches against
     * selectedOption.
     */
    private ArrayList<String> optionList;

    /**
     * Background drawables built once in initialize. Each gradient has equal start and end colors,
     * so it paints a flat fill with a one-pixel stroke.
     */
    private GradientDrawable gdTopBar;
    private GradientDrawable gdInfo;
    private GradientDrawable gdTypeSelect;
    private GradientDrawable gdEmailId;
    private GradientDrawable gdEmailDomain;
    private GradientDrawable gdDomainSelect;
    private GradientDrawable gdInput;
    private GradientDrawable gdMessage;
    private GradientDrawable gdSubmit;

    private CommonDialog.ConfirmDialog confirmDialog;
    private DialogTexts texts;
    private OptionAdapter optionAdapter;

    /**
     * Values 1 to 4 are compared with each campaign's CSTypeCode; 0 and 5 are only passed to
     * applyViewState to pick a layout.
     */
    private final int TEMPLATE_UNSELECTED = 0;
    private final int TEMPLATE_EVENT = 1;
    private final int TEMPLATE_PRODUCT = 2;
    private final int TEMPLATE_DIRECT = 3;
    private final int TEMPLATE_SIMPLE = 4;
    private final int TEMPLATE_TEMPLATE_FORM = 5;

    /**
     * Three fixed domains followed by the custom-domain hint; picking the last entry unlocks the
     * domain field for typing.
     */
    private ArrayList<String> domainList;

    /**
     * Used when the user number comes from the config, so useCustomUsn stays false.
     */
    public InquiryDialog(Context context, int theme, boolean isLandscape, DialogTexts texts,
                         double widthScale, double heightScale, boolean isFullScreen) {
        super(context, theme);
        this.context = context;
        this.themeId = theme;
        this.isLandscape = isLandscape;
        this.texts = texts;
        // the scale arguments are ignored; the current display scales are used instead
        this.widthScale = DisplayUtil.getWidthScale();
        this.heightScale = DisplayUtil.getHeightScale();
        this.isFullScreen = isFullScreen;
        this.useCustomUsn = false;
    }

    /**
     * Same as the constructor above, but it records usn and sets useCustomUsn, so loadCsCampaigns
     * and the history dialog both use the given value.
     */
    public InquiryDialog(Context context, int theme, boolean isLandscape, DialogTexts texts,
                         double widthScale, double heightScale, boolean isFullScreen, String usn) {
        super(context, theme);
        this.context = context;
        this.themeId = theme;
        this.isLandscape = isLandscape;
        this.texts = texts;
        this.widthScale = DisplayUtil.getWidthScale();
        this.heightScale = DisplayUtil.getHeightScale();
        this.isFullScreen = isFullScreen;
        this.customUsn = usn;
        this.useCustomUsn = true;
    }

    /**
     * This must run before buildContent, because the views read texts and every gd* drawable
     * built here. It replaces the texts passed to the constructor with the shared DialogTexts
     * instance. It also resets the selection state. titles starts with the default title as its
     * only entry, and that entry is treated as the last item, the generic template form.
     */
    private void initialize() {
        texts = DialogTexts.getInstance(context);

        if (this.isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        gdTopBar = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR"),
                StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR") });
        gdTopBar.setShape(GradientDrawable.RECTANGLE);
        // Corner radii scale with heightScale. For example, with heightScale 1.5 the top bar's
        // radius is (int)(2 * 1.5) = 3 and the submit button's is (int)(35 * 1.5) = 52.
        gdTopBar.setCornerRadius((int)(2 * heightScale));
        gdTopBar.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gdTopBar.setStroke(1, StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR"));

        gdInfo = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xfff1f3f5,
                0xfff1f3f5 });
        gdInfo.setShape(GradientDrawable.RECTANGLE);
        gdInfo.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gdInfo.setStroke(1, Color.parseColor("#dee2e6"));

        gdSubmit = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR"),
                StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR") });
        gdSubmit.setShape(GradientDrawable.RECTANGLE);
        gdSubmit.setCornerRadius((int)(35 * heightScale));
        gdSubmit.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gdSubmit.setStroke(1, Color.parseColor("#ffffff"));

        gdTypeSelect = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
                Color.WHITE });
        gdTypeSelect.setShape(GradientDrawable.RECTANGLE);
        gdTypeSelect.setCornerRadius((int)(2 * heightScale));
        gdTypeSelect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gdTypeSelect.setStroke(1, Color.parseColor("#363f4b"));

        gdDomainSelect = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xfff1f3f5,
                0xfff1f3f5 });
        gdDomainSelect.setShape(GradientDrawable.RECTANGLE);
        gdDomainSelect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gdDomainSelect.setStroke(1, Color.parseColor("#dee2e6"));

        gdInput = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
                Color.WHITE });
        gdInput.setShape(GradientDrawable.RECTANGLE);
        gdInput.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gdInput.setStroke(1, Color.parseColor("#dee2e6"));

        gdEmailId = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
                Color.WHITE });
        gdEmailId.setShape(GradientDrawable.RECTANGLE);
        gdEmailId.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gdEmailId.setStroke(1, Color.parseColor("#dee2e6"));

        gdEmailDomain = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
                Color.WHITE });
        gdEmailDomain.setShape(GradientDrawable.RECTANGLE);
        gdEmailDomain.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gdEmailDomain.setStroke(1, Color.parseColor("#dee2e6"));

        gdMessage = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
                Color.WHITE });
        gdMessage.setShape(GradientDrawable.RECTANGLE);
        gdMessage.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gdMessage.setStroke(1, Color.parseColor("#dee2e6"));

        // The config and the API client are created here, so loadCsCampaigns depends on initialize
        // having run first.
        this.config = AdPopcornManager.getInstance(this.context).getConfig();
        this.apiClient = new ApiClient(this.context);

        // Starts with no type chosen (-1) and with the first template option and first domain
        // selected.
        this.selectedType = -1;
        this.selectedOption = 0;
        this.selectedDomain = 0;

        this.csCampaigns = new ArrayList<CsCampaign>();
        this.titles = new ArrayList<String>();
        this.titles.add(texts.defaultTitle);

        this.optionList = new ArrayList<String>();
        this.optionList.add(texts.optionLabelOne);
        this.optionList.add(texts.optionLabelTwo);

        this.domainList = new ArrayList<String>();
        this.domainList.add(texts.domainFirst);
        this.domainList.add(texts.domainSecond);
        this.domainList.add(texts.domainThird);
        this.domainList.add(texts.domainCustomHint);
    }

    /**
     * Maps a layout mode to its view setup; TEMPLATE_DIRECT, TEMPLATE_SIMPLE and any other value
     * change nothing. The event and product branches re-enable and clear the message box because
     * the template form disables it and fills it with fixed text.
     */
    private void applyViewState(int mode) {
        if (mode == TEMPLATE_UNSELECTED) {
            setHiddenEachViews();
        } else if (mode == TEMPLATE_EVENT) {
            setEventOptionViews();
            messageEditText.setEnabled(true);
            messageEditText.setText("");
        } else if (mode == TEMPLATE_PRODUCT) {
            setProductOptionViews();
            messageEditText.setEnabled(true);
            messageEditText.setText("");
        } else if (mode == TEMPLATE_TEMPLATE_FORM) {
            setTemplateFormViews();
        }
    }

    /**
     * Hides the whole form and the description, leaving the intro, the info box and the type
     * selector. buildContent calls this for the starting state.
     */
    private void setHiddenEachViews() {
        formLinearLayout.setVisibility(View.GONE);
        descriptionTextView.setVisibility(View.GONE);
    }

    /**
     * Event layout: only the email row and the message remain, so the message box grows to 380
     * scaled units while the name and phone rows are gone.
     */
    private void setEventOptionViews() {
        formLinearLayout.setVisibility(View.VISIBLE);
        nameRowLinearLayout.setVisibility(View.GONE);
        phoneRowLinearLayout.setVisibility(View.GONE);
        emailRowLinearLayout.setVisibility(View.VISIBLE);
        optionListView.setVisibility(View.GONE);
        descriptionTextView.setVisibility(View.VISIBLE);
        submitTextView.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(80 * heightScale));
        layoutParams.bottomMargin = (int)(20 * heightScale);
        typeSelectLinearLayout.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(380 * heightScale));
        messageEditText.setLayoutParams(layoutParams);
    }

    /**
     * Product layout: the name, phone and email rows are all shown, and the message box returns to
     * 208 scaled units, the height buildContent gives it.
     */
    private void setProductOptionViews() {
        formLinearLayout.setVisibility(View.VISIBLE);
        nameRowLinearLayout.setVisibility(View.VISIBLE);
        phoneRowLinearLayout.setVisibility(View.VISIBLE);
        emailRowLinearLayout.setVisibility(View.VISIBLE);
        optionListView.setVisibility(View.GONE);
        descriptionTextView.setVisibility(View.VISIBLE);
        submitTextView.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(80 * heightScale));
        layoutParams.bottomMargin = (int)(20 * heightScale);
        typeSelectLinearLayout.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(208 * heightScale));
        messageEditText.setLayoutParams(layoutParams);
    }

    /**
     * Generic form: only the option list and a read-only message box remain, with no submit
     * button. The message is filled right away from the currently selected option.
     */
    private void setTemplateFormViews() {
        formLinearLayout.setVisibility(View.VISIBLE);
        nameRowLinearLayout.setVisibility(View.GONE);
        phoneRowLinearLayout.setVisibility(View.GONE);
        emailRowLinearLayout.setVisibility(View.GONE);
        optionListView.setVisibility(View.VISIBLE);
        messageEditText.setVisibility(View.VISIBLE);
        descriptionTextView.setVisibility(View.GONE);
        submitTextView.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(80 * heightScale));
        layoutParams.bottomMargin = (int)(38 * heightScale);
        typeSelectLinearLayout.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(285 * heightScale));
        messageEditText.setLayoutParams(layoutParams);
        messageEditText.setEnabled(false);
        submitTextView.setVisibility(View.GONE);
        fillMessageTemplate();
    }

    /**
     * Uses ACTION_SENDTO with a mailto: URI, so only email apps answer. Only the subject is filled
     * in. A failure, such as no email app on the device, is logged and ignored.
     */
    private void sendEmail(String subject, String email) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:" + email));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        try {
            this.context.startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a local part of letters, digits, underscores, hyphens or dots, then an @, then a
     * domain that ends in a dot and at least one letter. A domain with no dot, or one that ends in
     * a digit, fails. The pattern is compiled on every call.
     */
    private boolean isValidEmail(String email) {
        Pattern p = Pattern.compile("^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Puts the top bar, the optional shadow and the scrollable body into the content view, then
     * hides the form. applyViewState needs the form fields that createBody assigns, so it must
     * come last.
     */
    private void buildContent() {
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        rootLayout.addView(createTopBar());
        if (StyleManager.getInstance().getBoolean("TOP_BAR_SHADOW"))
            rootLayout.addView(createShadow());
        rootLayout.addView(createBody());

        setContentView(rootLayout);
        applyViewState(TEMPLATE_UNSELECTED);
    }

    /**
     * Top bar with a history button on the left, the app name centered and a close icon on the
     * right. A wider invisible strip over the right edge also dismisses the dialog.
     */
    private RelativeLayout createTopBar() {
        topBarRelativeLayout = new RelativeLayout(context);
        // TOP_BAR_HEIGHT is in dp and is converted to pixels, unlike most sizes here, which are
        // design units multiplied by the scale fields.
        float topBarHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
        topBarRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int) DisplayUtil.dpToPx(context, topBarHeight)));
        topBarRelativeLayout.setBackgroundColor(StyleManager.getInstance().getInt(
                "TOP_BAR_BG_COLOR"));

        titleTextView = new TextView(context);
        RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams((int)(165 * widthScale),
                (int)(54 * widthScale));
        titleViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleViewLayoutParams.leftMargin = (int)(40 * widthScale);
        titleTextView.setLayoutParams(titleViewLayoutParams);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setBackgroundDrawable(gdTopBar);

        // Titles longer than 10 characters are drawn at size 20 instead of 24; both sizes stay on
        // one line and end with an ellipsis when cut off.
        if(texts != null && texts.topBarTitle.length() > 10)
        {
            TextStyler.setStyledText(titleTextView, texts.topBarTitle, 20, Typeface.NORMAL, StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, true,heightScale);
        }
        else
        {
            TextStyler.setStyledText(titleTextView, texts.topBarTitle, 24, Typeface.NORMAL, StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, true,heightScale);
        }

        topBarRelativeLayout.addView(titleTextView);

        titleTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                // The history dialog is told it is fullscreen whenever this dialog uses the
                // translucent fullscreen theme, even if the constructor flag was false.
                if (themeId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
                    isFullScreen = true;
                }

                // When a custom user number was given, the history dialog receives the same one,
                // so both dialogs query the same user.
                if(useCustomUsn) {
                    campaignHistoryDialog = new CampaignHistoryDialog(context, themeId, isLandscape, texts, widthScale, heightScale, isFullScreen, customUsn);
                } else	{
                    campaignHistoryDialog = new CampaignHistoryDialog(context, themeId, isLandscape, texts, widthScale, heightScale, isFullScreen);
                }
                campaignHistoryDialog.show();

            }
        });

        TextView appNameTextView = new TextView(context);

        RelativeLayout.LayoutParams appNameViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        appNameViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        appNameViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        appNameTextView.setLayoutParams(appNameViewLayoutParams);

        appNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, StyleManager.getInstance().getInt(
                "TOP_BAR_TEXT_SIZE_DP"));
        appNameTextView.setText(texts.appName);
        appNameTextView.setTypeface(Typeface.DEFAULT);
        appNameTextView.setTextColor(StyleManager.getInstance().getInt(
                "TOP_BAR_TEXT_COLOR"));

        if (StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD")) {
            appNameTextView.setPaintFlags(appNameTextView.getPaintFlags()
                    | Paint.FAKE_BOLD_TEXT_FLAG);
        }

        topBarRelativeLayout.addView(appNameTextView);

        ImageView closeButtonImageView = new ImageView(context);
        RelativeLayout.LayoutParams closeLayoutParams = null;
        // -100 selects the bundled close icon at 28 scaled units. Any other value is used as a
        // drawable resource id, sized by the style's width and height in dp.
        if (StyleManager.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_ID") == -100) {
            closeLayoutParams = new RelativeLayout.LayoutParams((int)(28 * widthScale), (int)(28 * widthScale));
            AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/ic_close.png",
                    closeButtonImageView, false);
        } else {
            float fwidth = StyleManager.getInstance().getInt(
                    "TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH");
            float fheight = StyleManager.getInstance().getInt(
                    "TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT");

            closeLayoutParams = new RelativeLayout.LayoutParams(
                    (int) DisplayUtil.dpToPx(context, fwidth),
                    (int) DisplayUtil.dpToPx(context, fheight));
            closeButtonImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            closeButtonImageView.setImageResource(StyleManager.getInstance().getInt(
                    "TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
        }

        closeButtonImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeLayoutParams.rightMargin = (int)(20 * widthScale);
        closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        closeButtonImageView.setLayoutParams(closeLayoutParams);
        closeButtonImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        topBarRelativeLayout.addView(closeButtonImageView);

        // An empty strip 84 scaled units wide, spanning the bar's height at the right edge. It is
        // added after the icon, so it lies on top and its taps also dismiss the dialog.
        LinearLayout touchArea = new LinearLayout(context);
        RelativeLayout.LayoutParams touchAreaLayoutParams = new RelativeLayout.LayoutParams(
                (int)(84 * widthScale), (int) DisplayUtil.dpToPx(context, topBarHeight));
        touchAreaLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        touchAreaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        touchArea.setLayoutParams(touchAreaLayoutParams);

        touchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        topBarRelativeLayout.addView(touchArea);

        return topBarRelativeLayout;
    }

    /**
     * A 5 dp shadow strip under the top bar. A failure while loading the image is logged, and the
     * view is still returned.
     */
    private View createShadow() {
        ImageView shadowImageView = new ImageView(context);
        shadowImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                (int) (DisplayUtil.dpToPx(context, 5.0f))));

        try {
            AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/shadow.png",
                    shadowImageView, false);
            shadowImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            shadowImageView.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shadowImageView;
    }

    /**
     * A FrameLayout stacks the scrolling form and the loading overlay; the overlay is added
     * second, so it lies on top.
     */
    private FrameLayout createBody() {
        FrameLayout bodyFrameLayout = new FrameLayout(context);
        bodyFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        scrollView.setFillViewport(true);

        LinearLayout scrollContentLayout = new LinearLayout(context);
        scrollContentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        scrollContentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollContentLayout.setBackgroundColor(Color.WHITE);
        scrollContentLayout.setFocusable(true);
        scrollContentLayout.setFocusableInTouchMode(true);
        scrollContentLayout.setPadding((int)(40 * widthScale), (int)(38 * heightScale), (int)(40 * widthScale), 0);

        // titleTextView is reassigned here and again for the message label further down, so after
        // buildContent the field refers to that label. The top-bar click listener stays on the
        // first view.
        titleTextView = new TextView(context);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextView.setLayoutParams(titleLayoutParams);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setIncludeFontPadding(false);
        TextStyler.setStyledText(titleTextView, texts.introTitle, 25, Typeface.NORMAL, Color.parseColor("#495057"), null, 0, 1, TextUtils.TruncateAt.END, false ,heightScale);
        scrollContentLayout.addView(titleTextView);
        TextView infoTextView;

        FrameLayout infoLayout = new FrameLayout(context);
        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayoutParams.topMargin = (int)(23 * heightScale);
        infoLayoutParams.bottomMargin = (int)(15 * heightScale);
        infoLayout.setLayoutParams(infoLayoutParams);
        infoLayout.setBackgroundDrawable(gdInfo);
        infoLayout.setPadding((int)(20 * widthScale), (int)(20 * heightScale), (int)(20 * widthScale), (int)(20 * heightScale));

        infoTextView = new TextView(context);
        infoTextView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        infoTextView.setGravity(Gravity.LEFT | Gravity.CENTER);

        // The four info lines are joined with newlines into a single styled text.
        String styledStr = texts.infoLine1 + "\n" + texts.infoLine2 + "\n"
                + texts.infoLine3 + "\n" + texts.infoLine4;

        TextStyler.setStyledText(infoTextView, styledStr, 22, Typeface.NORMAL, Color.parseColor("#495057"), null, 0, 0, TextUtils.TruncateAt.END, false, heightScale);

        infoLayout.addView(infoTextView);

        TextView moreLinkTextView = new TextView(context);
        FrameLayout.LayoutParams linkLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linkLayoutParams.gravity = Gravity.BOTTOM;
        moreLinkTextView.setLayoutParams(linkLayoutParams);
        moreLinkTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

        final String moreLinkStr = texts.moreLinkText;

        TextStyler.setStyledText(moreLinkTextView, "..." + "<u>" + moreLinkStr + "</u>", 22, Typeface.NORMAL,
                Color.parseColor("#495057"), null, 0, 0, TextUtils.TruncateAt.END, false, heightScale);

        infoLayout.addView(moreLinkTextView);

        moreLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The FAQ address comes from a stored preference; a null or empty stored value
                    // falls back to the built-in default page. Any failure to open a viewer is
                    // logged.
                    String landingUrl = SharedPreferenceHelper.getInstance().getString(context, "adpopcorn_sdk_flag", "no_ad_landingurl", "https://s3-ap-northeast-1.amazonaws.com/contents.igaworks.com/adPOPcorn/faq.html?v=1");

                    if (landingUrl == null || landingUrl.length() <= 0) {
                        landingUrl = "https://s3-ap-northeast-1.amazonaws.com/contents.igaworks.com/adPOPcorn/faq.html?v=1";
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(landingUrl));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        scrollContentLayout.addView(infoLayout);

        typeSelectLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams centerItemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int)(80 * heightScale));
        centerItemLayoutParams.bottomMargin = (int)(20 * heightScale);
        typeSelectLinearLayout.setLayoutParams(centerItemLayoutParams);
        typeSelectLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        typeSelectLinearLayout.setBackgroundColor(Color.WHITE);
        typeSelectLinearLayout.setGravity(Gravity.CENTER);
        typeSelectLinearLayout.setBackgroundDrawable(gdTypeSelect);

        // The whole selector row, not just its arrow, opens the type picker.
        typeSelectLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });

        LinearLayout.LayoutParams typeLayoutParams = new LinearLayout.LayoutParams(0,
                (int)(80 * heightScale), 1);
        typeTextView = new TextView(context);
        typeTextView.setLayoutParams(typeLayoutParams);
        typeTextView.setGravity(Gravity.LEFT | Gravity.CENTER);
        TextStyler.setStyledText(typeTextView, texts.selectTypeHint, 25, Typeface.NORMAL, Color.parseColor("#adb5bd"), null, 0, 0, TextUtils.TruncateAt.END, false, heightScale);
        typeTextView.setPadding((int)(30 * widthScale), 0, 0, 0);
        typeSelectLinearLayout.addView(typeTextView);

        ImageView arrowImageView = new ImageView(context);
        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams((int)(22 * widthScale),
                (int)(11 * heightScale));
        arrowLayoutParams.rightMargin = (int)(25 * widthScale);

        arrowImageView.setLayoutParams(arrowLayoutParams);
        AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/ic_down.png", arrowImageView,
                false);
        // The arrow is tinted with the theme color by multiplying, while the domain arrow below
        // uses a fixed gray.
        arrowImageView
                .setColorFilter(StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"),
                        PorterDuff.Mode.MULTIPLY);
        typeSelectLinearLayout.addView(arrowImageView);

        scrollContentLayout.addView(typeSelectLinearLayout);

        formLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams formLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        formLinearLayout.setLayoutParams(formLayoutParams);
        formLinearLayout.setOrientation(LinearLayout.VERTICAL);

        descriptionTextView = new TextView(context);
        LinearLayout.LayoutParams descriptionLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionLayoutParams.bottomMargin = (int)(9 * heightScale);
        descriptionTextView.setLayoutParams(descriptionLayoutParams);
        descriptionTextView.setGravity(Gravity.LEFT | Gravity.CENTER);
        descriptionTextView.setLineSpacing((int) (11 * heightScale), 1f);
        descriptionTextView.setIncludeFontPadding(false);
        // When isLandscape is set, line breaks are removed from the description so that it
        // flows as one paragraph.
        String descriptionMessage = texts.descriptionMessage;
        if(isLandscape)
        {
            descriptionMessage = descriptionMessage.replaceAll("\n", "");
        }
        TextStyler.setStyledText(descriptionTextView, descriptionMessage, 24, Typeface.NORMAL, Color.parseColor("#343a40"), null, 0, 0, TextUtils.TruncateAt.END, true, heightScale);
        formLinearLayout.addView(descriptionTextView);

        // The name row has no bottom margin, so it sits directly on the phone row, which carries
        // the 15-unit gap.
        nameRowLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int)(80 * heightScale));
        nameRowLinearLayout.setLayoutParams(nameLayoutParams);
        nameRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        nameEditText = new EditText(context);
        LinearLayout.LayoutParams nameEditTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        nameEditText.setLayoutParams(nameEditTextLayoutParams);
        nameEditText.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.setStyledText(nameEditText, "", 25, Typeface.NORMAL, Color.parseColor("#adb5bd"), null, 0, 1, TextUtils.TruncateAt.END,  false,heightScale);
        nameEditText.setHint(texts.nameHintPrefix + texts.hintSuffix);
        nameEditText.setHintTextColor(Color.parseColor("#adb5bd"));
        nameEditText.setBackgroundDrawable(gdInput);
        nameEditText.setPadding((int)(30 * widthScale), 0, 0, 0);
        nameRowLinearLayout.addView(nameEditText);

        formLinearLayout.addView(nameRowLinearLayout);

        phoneRowLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams phoneLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int)(80 * heightScale));
        phoneLayoutParams.bottomMargin = (int)(15 * heightScale);
        phoneRowLinearLayout.setLayoutParams(phoneLayoutParams);
        phoneRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        phoneEditText = new EditText(context);
        LinearLayout.LayoutParams phoneEditTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        phoneEditText.setLayoutParams(phoneEditTextLayoutParams);
        phoneEditText.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.setStyledText(phoneEditText, "", 25, Typeface.NORMAL, Color.parseColor("#adb5bd"), null, 0, 1, TextUtils.TruncateAt.END, false, heightScale);
        phoneEditText.setHint(texts.phoneHintPrefix + texts.hintSuffix);
        phoneEditText.setHintTextColor(Color.parseColor("#adb5bd"));
        phoneEditText.setBackgroundDrawable(gdInput);
        phoneEditText.setPadding((int)(30 * widthScale), 0, 0, 0);
        // Numeric keyboard; for product inquiries submitInquiry later requires at least 10
        // characters here.
        phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneRowLinearLayout.addView(phoneEditText);
        formLinearLayout.addView(phoneRowLinearLayout);

        emailRowLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams emailLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int)(80 * heightScale));
        emailLayoutParams.bottomMargin = (int)(15 * heightScale);
        emailRowLinearLayout.setLayoutParams(emailLayoutParams);
        emailRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        emailIdEditText = new EditText(context);
        LinearLayout.LayoutParams idEditTextLayoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.FILL_PARENT, 1);
        emailIdEditText.setLayoutParams(idEditTextLayoutParams);
        emailIdEditText.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.setStyledText(emailIdEditText, "", 25, Typeface.NORMAL, Color.parseColor("#adb5bd"), null, 0, 1, TextUtils.TruncateAt.END, false, heightScale);
        emailIdEditText.setHint(texts.emailIdHintPrefix + texts.hintSuffix);
        emailIdEditText.setHintTextColor(Color.parseColor("#adb5bd"));
        emailIdEditText.setBackgroundDrawable(gdEmailId);
        emailIdEditText.setPadding((int)(30 * widthScale), 0, 0, 0);
        emailRowLinearLayout.addView(emailIdEditText);

        TextView atTextView = new TextView(context);
        LinearLayout.LayoutParams atLayoutParams = new LinearLayout.LayoutParams((int)(44 * widthScale),
                ViewGroup.LayoutParams.FILL_PARENT);
        atTextView.setLayoutParams(atLayoutParams);
        atTextView.setGravity(Gravity.CENTER);
        TextStyler.setStyledText(atTextView, "@", 25, Typeface.NORMAL, Color.parseColor("#adb5bd"), null, 0, 0, TextUtils.TruncateAt.END, false, heightScale);
        emailRowLinearLayout.addView(atTextView);

        emailDomainEditText = new EditText(context);
        LinearLayout.LayoutParams domainEditTextLayoutParams = new LinearLayout.LayoutParams((int)(197 * widthScale),
                ViewGroup.LayoutParams.FILL_PARENT);
        emailDomainEditText.setLayoutParams(domainEditTextLayoutParams);
        emailDomainEditText.setGravity(Gravity.CENTER_VERTICAL);
        // The domain field starts out holding the first fixed domain and is disabled, which
        // matches selectedDomain 0. It becomes editable only when the custom entry is picked.
        TextStyler.setStyledText(emailDomainEditText, texts.domainFirst, 25, Typeface.NORMAL, Color.parseColor("#adb5bd"), null, 0, 1, TextUtils.TruncateAt.END, false, heightScale);
        emailDomainEditText.setHint(texts.domainCustomHint);
        emailDomainEditText.setHintTextColor(Color.parseColor("#adb5bd"));
        emailDomainEditText.setBackgroundDrawable(gdEmailDomain);
        emailDomainEditText.setPadding((int)(25 * widthScale), 0, 0, 0);
        emailRowLinearLayout.addView(emailDomainEditText);

        emailDomainEditText.setEnabled(false);

        LinearLayout domainSelectLinearLayout = new LinearLayout(context);
        domainSelectLinearLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(80 * widthScale),
                (int)(80 * widthScale)));
        domainSelectLinearLayout.setOrientation(LinearLayout.VERTICAL);
        domainSelectLinearLayout.setGravity(Gravity.CENTER);
        domainSelectLinearLayout.setBackgroundDrawable(gdDomainSelect);

        domainSelectLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDomainDialog();
            }
        });

        ImageView domainArrowImageView = new ImageView(context);
        LinearLayout.LayoutParams domainArrowLayoutParams = new LinearLayout.LayoutParams((int)(22 * widthScale),
                (int)(11 * heightScale));
        domainArrowLayoutParams.gravity = Gravity.CENTER;
        domainArrowImageView.setLayoutParams(domainArrowLayoutParams);
        AssetBitmapLoader.loadBitmap(context, "igaworks/adpopcorn/res/ic_down.png",
                domainArrowImageView, false);
        domainArrowImageView.setColorFilter(Color.parseColor("#ced4da"),
                PorterDuff.Mode.MULTIPLY);
        domainSelectLinearLayout.addView(domainArrowImageView);

        emailRowLinearLayout.addView(domainSelectLinearLayout);

        formLinearLayout.addView(emailRowLinearLayout);

        // Fixed height of 130 scaled units, which holds the two option rows of 60 scaled units
        // each that OptionAdapter creates.
        optionListView = new ListView(context);
        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int)(130 * heightScale));
        listViewLayoutParams.bottomMargin = (int)(22 * heightScale);
        optionListView.setLayoutParams(listViewLayoutParams);
        optionAdapter = new OptionAdapter(context, optionList);
        optionListView.setAdapter(optionAdapter);
        optionListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        optionListView.setDividerHeight(1);
        optionListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A tap records the row, redraws every row so that only its radio is checked, and replaces
        // the message text with the matching template.
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedOption = position;
                if (optionAdapter != null) {
                    optionAdapter.notifyDataSetInvalidated();
                }
                fillMessageTemplate();
            }
        });
        formLinearLayout.addView(optionListView);

        messageEditText = new EditText(context);
        LinearLayout.LayoutParams messageEditTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int)(208 * heightScale));
        messageEditText.setLayoutParams(messageEditTextLayoutParams);
        messageEditText.setGravity(Gravity.LEFT);
        TextStyler.setStyledText(messageEditText, "", 25, Typeface.NORMAL, Color.parseColor("#adb5bd"), null, 0, 0, TextUtils.TruncateAt.END, false, heightScale);
        messageEditText.setHint(texts.messageHintPrefix + texts.hintSuffix);
        messageEditText.setHintTextColor(Color.parseColor("#adb5bd"));
        messageEditText.setBackgroundDrawable(gdMessage);
        messageEditText.setPadding((int)(30 * widthScale), (int)(25 * heightScale), 0, 0);
        formLinearLayout.addView(messageEditText);

        titleTextView = new TextView(context);
        LinearLayout.LayoutParams messageTextViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageTextViewLayoutParams.topMargin = (int)(20 * heightScale);
        messageTextViewLayoutParams.bottomMargin = (int)(32 * heightScale);
        titleTextView.setIncludeFontPadding(false);
        titleTextView.setLayoutParams(messageTextViewLayoutParams);
        titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER);
        TextStyler.setStyledText(titleTextView, texts.messageLabel, 20, Typeface.NORMAL, Color.parseColor("#495057"), null, 0, 0, TextUtils.TruncateAt.END, false, heightScale);
        formLinearLayout.addView(titleTextView);

        submitTextView = new TextView(context);
        LinearLayout.LayoutParams submitLayoutParams = new LinearLayout.LayoutParams((int)(400 * widthScale),
                (int)(70 * heightScale));
        submitLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        submitLayoutParams.bottomMargin = (int)(40 * heightScale);
        submitTextView.setLayoutParams(submitLayoutParams);
        submitTextView.setGravity(Gravity.CENTER);

        submitTextView.setBackgroundDrawable(gdSubmit);
        TextStyler.setStyledText(submitTextView, texts.submitText, 28, Typeface.NORMAL, Color.parseColor(StyleManager
                .getInstance().getColorString("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false, heightScale);
        // Skips submitting while the last title (the generic form) is selected. With no type
        // chosen (-1), submitInquiry still runs and asks the user to pick one.
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedType != titles.size() - 1) {
                    submitInquiry();
                }
            }
        });
        formLinearLayout.addView(submitTextView);
        scrollContentLayout.addView(formLinearLayout);
        scrollView.addView(scrollContentLayout);
        bodyFrameLayout.addView(scrollView);
        // The loading overlay is visible from creation until the first response arrives.
        // loadCsCampaigns also shows it explicitly. It takes the touches, so the form under it
        // can't be submitted again while a request is pending.
        loadingLinearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        loadingLinearLayout.setLayoutParams(loadingLayoutParams);
        loadingLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadingLinearLayout.setGravity(Gravity.CENTER);
        loadingLinearLayout.setClickable(true);

        ProgressBar progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams((int)(100 * widthScale), (int)(100 * widthScale)));
        loadingLinearLayout.addView(progressBar);
        bodyFrameLayout.addView(loadingLinearLayout);

        return bodyFrameLayout;
    }

    /**
     * Overwrites the message box with template A for option 0 or template B for option 1; any
     * other index leaves the current text as it is. Runs when the generic form opens and on each
     * option tap.
     */
    private void fillMessageTemplate() {
        if (selectedOption == 0) {
            this.messageEditText.setText(texts.messageTemplateA);
        } else if (selectedOption == 1) {
            this.messageEditText.setText(texts.messageTemplateB);
        } else {
            return;
        }
    }

    /**
     * Opens the type picker over titles with the current choice marked. A choice updates the
     * selector label and then picks a layout from the campaign's type code; TEMPLATE_DIRECT and
     * TEMPLATE_SIMPLE instead ask for confirmation before leaving the app. Each choice closes the
     * picker, and an exception while building or showing it is logged.
     */
    private void showTypeDialog() {
        try {
            if (this.selectDialog != null && this.selectDialog.isShowing()) {
                this.selectDialog.dismiss();
            }

            // An empty list gets the default title back, so the picker has at least the generic
            // form entry.
            if(this.titles != null && this.titles.size() == 0)
            {
                this.titles.add(texts.defaultTitle);
            }

            if(this.titles != null && this.titles.size() > 0)
            {
                this.selectDialog = new CommonDialog.SelectDialog(this.context, CommonDialog.getTranslucentTheme(this.context), this.titles, this.selectedType, isLandscape,
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectedType = position;

                                if (typeTextView != null) {
                                    typeTextView.setText(titles.get(position));
                                }

                                // the last entry is the generic inquiry form
                                if (position == titles.size() - 1) {
                                    applyViewState(TEMPLATE_TEMPLATE_FORM);
                                } else {
                                    // Index example: with csCampaigns [B, A] and titles [B, A,
                                    // default], position 1 reads campaign A. Only position 2 takes
                                    // the branch above, so this lookup stays within csCampaigns.
                                    final int tmpType = csCampaigns.get(selectedType).getType();
                                    final String tmpAddr = csCampaigns.get(selectedType).getSource();


                                    if (tmpType == TEMPLATE_EVENT) {
                                        applyViewState(TEMPLATE_EVENT);
                                    } else if (tmpType == TEMPLATE_PRODUCT) {
                                        applyViewState(TEMPLATE_PRODUCT);
                                    } else if (tmpType == TEMPLATE_DIRECT || tmpType == TEMPLATE_SIMPLE) {
                                        confirmDialog = new CommonDialog.ConfirmDialog(context, themeId, texts.linkDialogTitle, texts.linkDialogMessage, -1, 0.85f, texts.confirmButtonText,
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        if (confirmDialog != null) {
                                                            confirmDialog.dismiss();
                                                        }

                                                        // Confirming closes both the confirm dialog and this
                                                        // inquiry dialog before the link or mail app is
                                                        // launched.
                                                        dismiss();

                                                        // TEMPLATE_DIRECT opens the campaign source as a URI
                                                        // with ACTION_VIEW; TEMPLATE_SIMPLE starts an email
                                                        // to that source with the app name as the subject.
                                                        if (tmpType == TEMPLATE_DIRECT) {
                                                            try {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                intent.setData(Uri.parse(tmpAddr));
                                                                context.startActivity(intent);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else if (tmpType == TEMPLATE_SIMPLE) {
                                                            sendEmail(texts.appName, tmpAddr);
                                                        }
                                                    }
                                                },isLandscape, true);
                                        confirmDialog.setCancelable(true);
                                        confirmDialog.show();
                                    }
                                }

                                selectDialog.dismiss();
                            }
                        });
                this.selectDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the domain picker. A fixed domain is written into the locked domain field, while the
     * custom entry clears it, shows the hint and unlocks it. selectedDomain keeps the choice, so
     * reopening the picker marks it.
     */
    private void showDomainDialog() {
        try {
            if (this.selectDialog != null && this.selectDialog.isShowing()) {
                this.selectDialog.dismiss();
            }
            if(this.domainList != null && this.domainList.size() > 0)
            {
                this.selectDialog = new CommonDialog.SelectDialog(this.context, CommonDialog.getTranslucentTheme(this.context), this.domainList, this.selectedDomain, isLandscape,
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectedDomain = position;

                                if (emailDomainEditText != null) {
                                    // the last entry lets the user type a custom domain
                                    if (selectedDomain == domainList.size() - 1) {
                                        emailDomainEditText.setText("");
                                        emailDomainEditText.setHint(texts.domainCustomHint);
                                        emailDomainEditText.setEnabled(true);
                                    } else {
                                        emailDomainEditText.setText(domainList.get(position));
                                        emailDomainEditText.setEnabled(false);
                                    }
                                }

                                selectDialog.dismiss();
                            }
                        });
                this.selectDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the overlay. A failure, such as the overlay not being built yet, is logged.
     */
    private void hideLoading() {
        try {
            this.loadingLinearLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the template form's radio rows from optionList and checks the row whose position
     * equals the outer selectedOption. Row sizes come from the outer scale fields.
     */
    private class OptionAdapter extends BaseAdapter {
        private List options;
        private Context context;

        public OptionAdapter(Context cxt, List options) {
            this.context = cxt;
            this.options = options;
        }

        @Override
        public int getCount() {
            // A null list yields no rows.
            if (this.options == null) {
                return 0;
            } else {
                return this.options.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout = null;

            RadioButtonView radio = null;
            TextView summaryTextView = null;

            // New rows give the radio and the label ids 0 and 1, so a recycled row can find them
            // again with findViewById.
            if(convertView == null)
            {
                layout = new LinearLayout(context);
                layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(60*heightScale)));
                layout.setGravity(Gravity.CENTER_VERTICAL);

                radio = new RadioButtonView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(30 * widthScale), (int)(30 * heightScale));
                layoutParams.rightMargin = (int)(15 * widthScale);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                radio.setLayoutParams(layoutParams);
                radio.setId(0);
                radio.setPadding((int)(5 * widthScale), (int)(5 * heightScale), (int)(5 * widthScale), (int)(5 * heightScale));

                summaryTextView = new TextView(context);
                summaryTextView.setLayoutParams(new LinearLayout.LayoutParams((int)(595 * widthScale), ViewGroup.LayoutParams.FILL_PARENT));
                summaryTextView.setGravity(Gravity.CENTER_VERTICAL);
                summaryTextView.setIncludeFontPadding(false);
                summaryTextView.setId(1);

                layout.addView(radio);
                layout.addView(summaryTextView);
            } else {
                layout = (LinearLayout) convertView;
                radio = (RadioButtonView) layout.findViewById(0);
                summaryTextView = (TextView) layout.findViewById(1);
            }

            // The text and the checked state are set on every call, for new and recycled rows
            // alike, so a recycled row does not keep the state of the row it showed before.
            TextStyler.setStyledText(summaryTextView, (String) this.options.get(position), 25, Typeface.NORMAL, Color.parseColor("#495057"), null, 0, 2, TextUtils.TruncateAt.END, false, heightScale);

            if(selectedOption == position) {
                radio.setChecked(true);
            } else {
                radio.setChecked(false);
            }

            return layout;
        }
    }

    /**
     * Requests the campaign list with the app key, ad id and user number, choosing the staging or
     * live endpoint by the manager's staging flag. The answer arrives in onNetResponseListener
     * under key 7.
     */
    private void loadCsCampaigns() {
        try {
            showLoading(false);

            JSONObject param = new JSONObject();
            param.put("app_key", this.config.getAppKey());
            param.put("adid", this.config.getAdId());

            // With a custom user number, a null or empty value falls back to the ad id; otherwise
            // the config's own user number is sent.
            final String tmpUsn;
            if(useCustomUsn) {
                tmpUsn = (customUsn == null || customUsn.length() <= 0 ? this.config.getAdId() : customUsn);
            } else {
                tmpUsn = this.config.getUsn();
            }
            param.put("usn", tmpUsn);

            String url = "";
            if (AdPopcornManager.isStaging) {
                url = "https://rpi-staging.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/cscampaign";
            } else {
                url = "https://rpi.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/cscampaign";
            }

            this.apiClient.sendJsonRequest(7, url, param, this);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Checks in order and stops at the first problem with a toast. A type must be chosen. Product
     * inquiries need a name and a phone of at least 10 characters. Every type needs both email
     * parts, forming an address that passes isValidEmail, and a non-empty message. Only then is
     * the overlay shown and the form posted under key 8.
     */
    private void submitInquiry() {
        if (selectedType == -1) {
            MessageToast message = new MessageToast(context);
            message.showMessage(texts.selectTypeMessage, Toast.LENGTH_LONG,heightScale, Gravity.CENTER);
        } else {
            try {
                // selectedType indexes csCampaigns directly. The generic form's index does not
                // reach this point, because its layout hides the submit button and the click
                // handler skips that index.
                final int tmpType = this.csCampaigns.get(selectedType).getType();
                JSONObject param = new JSONObject();
                param.put("auth", this.csCampaigns.get(selectedType).getAuth());

                if (tmpType == TEMPLATE_PRODUCT) {
                    if (this.nameEditText == null || this.nameEditText.getText() == null || this.nameEditText.getText().toString().length() <= 0) {
                        MessageToast message = new MessageToast(context);
                        message.showMessage(texts.requiredFieldMessage, Toast.LENGTH_LONG, heightScale, Gravity.CENTER);
                        return;
                    } else {
                        param.put("customer_name", this.nameEditText.getText().toString());
                    }

                    if (this.phoneEditText == null || this.phoneEditText.getText() == null || this.phoneEditText.getText().toString().length() <= 0) {
                        MessageToast message = new MessageToast(context);
                        message.showMessage(texts.requiredFieldMessage, Toast.LENGTH_LONG, heightScale, Gravity.CENTER);
                        return;
                    } else if (this.phoneEditText.getText().toString().length() < 10) {
                        MessageToast message = new MessageToast(context);
                        message.showMessage(texts.phoneLengthMessage, Toast.LENGTH_LONG, heightScale, Gravity.CENTER);
                        return;
                    } else {
                        param.put("customer_phone", this.phoneEditText.getText().toString());
                    }
                }

                if (this.emailIdEditText == null || this.emailIdEditText.getText() == null || this.emailIdEditText.getText().toString().length() <= 0
                        || this.emailDomainEditText == null || this.emailDomainEditText.getText() == null || this.emailDomainEditText.getText().toString().length() <= 0) {
                    MessageToast message = new MessageToast(context);
                    message.showMessage(texts.requiredFieldMessage, Toast.LENGTH_LONG, heightScale, Gravity.CENTER);
                } else {
                    // Both parts are trimmed before they are joined. The emptiness check above ran
                    // on the untrimmed text, so an id made only of spaces passes it and is then
                    // rejected by isValidEmail.
                    String id = this.emailIdEditText.getText().toString().trim();
                    String domain = this.emailDomainEditText.getText().toString().trim();
                    String email = id + "@" + domain;

                    if (!isValidEmail(email)) {
                        MessageToast message = new MessageToast(context);
                        message.showMessage(texts.emailInvalidMessage, Toast.LENGTH_LONG, heightScale, Gravity.CENTER);
                        return;
                    }
                    param.put("customer_email", id + "@" + domain);

                    if (this.messageEditText == null || this.messageEditText.getText() == null
                            || this.messageEditText.getText().toString().length() <= 0) {
                        MessageToast message = new MessageToast(context);
                        message.showMessage(texts.messageRequiredMessage, Toast.LENGTH_LONG, heightScale, Gravity.CENTER);
                        return;
                    }
                    param.put("message", this.messageEditText.getText().toString());

                    showLoading(false);

                    String url = "";
                    if (AdPopcornManager.isStaging) {
                        url = "https://rpi-staging.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/addcs";
                    } else {
                        url = "https://rpi.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/addcs";
                    }

                    this.apiClient.sendJsonRequest(8, url, param, this);
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Shows the overlay that covers the form. Both requests call this before sending, and a
     * failure is logged.
     */
    public void showLoading(boolean isClose) {
        try
        {
            this.loadingLinearLayout.setVisibility(View.VISIBLE);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * When the stored show-when-locked preference is set, the window is allowed to appear over the
     * lock screen; the preference defaults to false.
     */
    @Override
    public void onAttachedToWindow() {
        boolean showWhenLocked = SharedPreferenceHelper.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
        if (showWhenLocked) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }


    /**
     * Dims everything behind the dialog, then runs initialize, buildContent and loadCsCampaigns in
     * that order, because each step uses fields set by the one before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes, with only the dim flag and a 0.9
        // dim amount set.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.9f;
        getWindow().setAttributes(lp);

        initialize();
        buildContent();
        loadCsCampaigns();
    }

    /**
     * Hides the overlay first for either key. Key 7 rebuilds the campaign lists; key 8 shows a
     * success dialog or a failure toast.
     */
    @Override
    public void onNetResponseListener(int key, HistoryResponse result) {

        try {
            hideLoading();

            if (key == 7) {
                // A null result or an empty body leaves the lists unchanged, so the picker shows
                // what was already there: at first, only the default title.
                if (result != null && result.getResponse().length() > 0) {
                    try {
                        JSONObject root = new JSONObject(result.getResponse());
                        // A body without CSCampaigns also leaves both lists as they were.
                        if (root.has("CSCampaigns")) {
                            JSONArray campaigns = root.getJSONArray("CSCampaigns");

                            if (this.csCampaigns != null) {
                                this.csCampaigns.clear();
                            }

                            // On the first response titles holds only the default title, so it is
                            // kept and the campaign titles are inserted before it. A list holding
                            // more than one entry is cleared completely.
                            if (this.titles != null && this.titles.size() > 1) {
                                this.titles.clear();
                            }

                            // Each item is inserted at index 0 of both lists, which reverses the
                            // server order but keeps the indexes aligned: items A then B give
                            // csCampaigns [B, A] and titles [B, A, default]. A missing field
                            // throws JSONException, and the items already added stay.
                            for (int i = 0; i < campaigns.length(); i++) {
                                JSONObject campaign = campaigns.getJSONObject(i);

                                String auth = campaign.getString("Auth");
                                String source = campaign.getString("CSSource");
                                String title = campaign.getString("Title");
                                int type = campaign.getInt("CSTypeCode");

                                CsCampaign csCampaign = new CsCampaign();
                                csCampaign.setAuth(auth);
                                csCampaign.setSource(source);
                                csCampaign.setTitle(title);
                                csCampaign.setType(type);

                                this.csCampaigns.add(0, csCampaign);
                                this.titles.add(0, title);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (key == 8) {
                hideLoading();

                if (result != null && result.getResponse().length() > 0) {
                    try {
                        JSONObject root = new JSONObject(result.getResponse());
                        // Only a true Result opens the success dialog, which can't be cancelled
                        // and whose button closes both it and this dialog. A false Result, a null
                        // result or an empty body falls through to the failure toast.
                        if (root.getBoolean("Result")) {
                            confirmDialog = new CommonDialog.ConfirmDialog(context, themeId, texts.inquirySuccessTitle,
                                    texts.inquirySuccessMessage, -1, 0.85f, texts.confirmButtonText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                    }

                                    dismiss();
                                }
                            },isLandscape, true);

                            confirmDialog.setCancelable(false);
                            confirmDialog.show();
                            return;
                        }
                    } catch (Exception e) {
                        // an unreadable response is reported as a failure below
                    }
                }

                MessageToast toast = new MessageToast(context);
                toast.showMessage(texts.submitFailedMessage, Toast.LENGTH_LONG, heightScale, Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a history dialog that is still showing when this dialog stops and drops the reference
     * to it; a history dialog that is already closed keeps its reference until the next title tap
     * replaces it.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if(campaignHistoryDialog != null) {
            if (campaignHistoryDialog.isShowing()){
                campaignHistoryDialog.dismiss();
                campaignHistoryDialog = null;
            }
        }
    }
}
