/*
 * Lets the user pick one of four country locales and accept the terms, either on first run or
 * later as a settings screen. oldLocale keeps the stored locale as a revert target, and
 * selectedLocale tracks the current pick. A language tap applies its locale at once as a preview
 * and re-reads the visible strings. OK saves a changed choice. Back and Up re-apply and store
 * oldLocale, discarding the preview. When no locale is stored, back is swallowed, so the screen
 * can only be left by choosing.
 */
package lg.electronics.catalogue.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Locale;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.AnalyticsHandler;
import lg.electronics.catalogue.handler.SharedPrefHandler;
import lg.electronics.catalogue.utils.FontHolder;
import lg.electronics.catalogue.utils.L;
import lg.electronics.catalogue.utils.Utils;

public class CountryActivity extends ActionBarActivity {


    /**
     * Slot i pairs checkedTextViewIds[i] with locales[i], so the three arrays must keep the same
     * length and order because onCreate indexes them together.
     */
    private CheckedTextView[] checkedTextViews = new CheckedTextView[4];
    private int[] checkedTextViewIds = {R.id.textViewBG, R.id.textViewHR, R.id.textViewHU, R.id.textViewRS};
    private CheckBox checkBoxTerms;
    private Button buttonOk;
    private Button buttonAbout;
    private TextView textViewTitle, textViewMessage, textViewTerms;

    private Locale oldLocale;
    private Locale selectedLocale;

    /**
     * Order must match the view IDs: index 0 is bg-BG for textViewBG, and so on through sr-RS for
     * textViewRS.
     */
    private Locale locales[] = {new Locale("bg", "BG"),
                                new Locale("hr", "HR"),
                                new Locale("hu", "HU"),
                                new Locale("sr", "RS"), // Serbian
    };

    private View.OnClickListener onClickLanguage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Locale attached to this view in onCreate.
            Locale locale = (Locale) v.getTag();
            if (locale != null) {
                selectedLocale = locale;
                Utils.applyLocale(CountryActivity.this, locale);
            }


            // Picking a language is what first enables the terms checkbox and link on first run,
            // and OK also needs the box ticked.
            buttonOk.setEnabled(checkBoxTerms.isChecked() && selectedLocale != null);
            checkBoxTerms.setEnabled(selectedLocale != null);
            textViewTerms.setEnabled(selectedLocale != null);

            // These strings are read again from resources so already shown text follows the locale
            // just applied.
            textViewTitle.setText(R.string.SETTINGS_LABEL_WELCOME_BOLD);
            textViewMessage.setText(R.string.SETTINGS_LABEL_WELCOME);
            buttonAbout.setText(R.string.about);
            textViewTerms.setText(R.string.SETTINGS_LABEL_TERMS);

            getSupportActionBar().setTitle(R.string.SETTINGS_POPUP_TITLE);

            // All four are cleared and only the tapped view is checked, which makes the views
            // behave as a single choice.
            for (CheckedTextView checkedTextView : checkedTextViews) {
                checkedTextView.setChecked(false);
            }
            if (v instanceof Checkable) {
                ((Checkable) v).setChecked(true);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // With no stored locale, nothing happens, so a first-time user cannot back out without
        // confirming a country.
        if (SharedPrefHandler.hasLocale(this)) {
            if (oldLocale != null) {
                Utils.applyLocale(this, oldLocale);
                SharedPrefHandler.setLocale(this, oldLocale, false);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance(this).trackScreen(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        getSupportActionBar().setTitle(R.string.SETTINGS_POPUP_TITLE);

        // Both start from the stored value, which may be null; with a null selectedLocale, OK
        // stays disabled until a language is tapped.
        oldLocale = SharedPrefHandler.getLocale(this);
        selectedLocale = SharedPrefHandler.getLocale(this);

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(FontHolder.getLgSmartBold(this));
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);
        textViewMessage.setTypeface(FontHolder.getLgSmartRegular(this));


        // Each view gets its locale as a tag and starts checked only if that locale equals the
        // stored one, so none is checked when nothing is stored.
        for (int i = 0; i < checkedTextViews.length; i++) {
            checkedTextViews[i] = (CheckedTextView) findViewById(checkedTextViewIds[i]);
            checkedTextViews[i].setTag(locales[i]);
            checkedTextViews[i].setOnClickListener(onClickLanguage);
            checkedTextViews[i].setChecked(locales[i].equals(oldLocale));
            checkedTextViews[i].setTypeface(FontHolder.getLgSmartRegular(this));
        }

        checkBoxTerms = (CheckBox) findViewById(R.id.checkBoxTerms);
        checkBoxTerms.setChecked(SharedPrefHandler.isTermsAndConditionsAccepted(this));
        checkBoxTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonOk.setEnabled(isChecked && selectedLocale != null);
            }
        });

        textViewTerms = (TextView) findViewById(R.id.textViewTerms);
        textViewTerms.setTypeface(FontHolder.getLgSmartRegular(this));
        // The terms label is underlined through HTML so it reads as a link.
        textViewTerms.setText(Html.fromHtml("<u>" + getString(R.string.SETTINGS_LABEL_TERMS) + "</u>"));
        textViewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CountryActivity.this, DisclaimerActivity.class);
                // The disclaimer screen receives the chosen country code, for example "HR" for
                // hr-HR, under BUNDLE_COUNTRY, and gets no extra if nothing is chosen.
                if (selectedLocale != null){
                    intent.putExtra("BUNDLE_COUNTRY", selectedLocale.getCountry());
                }
                startActivity(intent);
            }
        });



        buttonAbout = (Button) findViewById(R.id.buttonAbout);
        buttonAbout.setTypeface(FontHolder.getLgSmartRegular(this));
        buttonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.openActivity(CountryActivity.this);
            }
        });



        buttonOk = (Button) findViewById(R.id.buttonOk);
        buttonOk.setTypeface(FontHolder.getLgSmartRegular(this));
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the already stored locale just closes the screen. Only a different
                // choice saves the locale, marks the terms accepted and reports the country. On
                // first run oldLocale is null, so any pick counts as different.
                if (selectedLocale != null) {
                    if (!selectedLocale.equals(oldLocale)) {
                        L.w("Is the same!!");
                        SharedPrefHandler.setLocale(CountryActivity.this, selectedLocale, true);
                        SharedPrefHandler.setTermsAndConditionsAccepted(CountryActivity.this, true);
                        AnalyticsHandler.getInstance(CountryActivity.this).trackCountrySelection(selectedLocale.getCountry());
                    }
                    finish();
                }
            }
        });

        // A returning user, with a stored locale and accepted terms, gets the About button, an Up
        // arrow, hidden terms controls and an enabled OK. Otherwise every control stays disabled
        // until a language is tapped.
        if (SharedPrefHandler.hasLocale(this) && SharedPrefHandler.isTermsAndConditionsAccepted(this)) {

            buttonAbout.setVisibility(View.VISIBLE);

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            checkBoxTerms.setChecked(true);
            checkBoxTerms.setVisibility(View.GONE);
            textViewTerms.setVisibility(View.GONE);

            buttonOk.setEnabled(true);
        } else {
            buttonAbout.setVisibility(View.GONE);
            buttonOk.setEnabled(false);
            checkBoxTerms.setEnabled(false);
            textViewTerms.setEnabled(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This reverts the preview the same way back does, but without the stored-locale
                // guard; the Up arrow is only enabled for returning users.
                if (oldLocale != null) {
                    Utils.applyLocale(this, oldLocale);
                    SharedPrefHandler.setLocale(this, oldLocale, false);
                }
                finish();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public static void openActivity(Context context) {
        Intent i = new Intent(context, CountryActivity.class);
        context.startActivity(i);
    }
}
