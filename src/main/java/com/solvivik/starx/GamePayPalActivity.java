/*
 * Lets the player choose a donation amount and currency, shows the estimated fee split and the
 * credits it would buy, and runs the payment through the PayPal MEP library. onCreate wires up the
 * spinner and the seek bar, and both of their listeners recompute the credits via moneyToCredits
 * and the fee text via setFees. A background thread initializes the library and reports back
 * through hRefresh, which adds the checkout button on success. A click stores the credits and
 * launches checkout, and onActivityResult adds them to mC, which is loaded from and saved back to
 * the "GamePrefs" preferences through GameControl.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;

public class GamePayPalActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Credits bought by the three lowest price tiers in moneyToCredits; amounts above the top tier
     * return 1000000, which every label in this class displays as unlimited.
     */
    private final int CREDITS_LEVEL_1 = 20;
    private final int CREDITS_LEVEL_2 = 45;
    private final int CREDITS_LEVEL_3 = 80;

    private Spinner mDonationSpinner;
    private SeekBar mDonationSeekBar;
    private TextView mDonationValueText;
    private TextView mEstPayPalFeeText;
    private TextView mDevelperGetsText;
    private TextView mCreditsAwardedText;
    private TextView mDonationStatusText;
    private RelativeLayout mBottomLayout;
    private TextView mDonationSummaryText;
    private TextView mCreditsCurrentText;
    private CheckoutButton mDonateButton;

    /**
     * Message codes sent from the library initialization thread to hRefresh.
     */
    protected static final int INITIALIZE_SUCCESS = 0;
    protected static final int INITIALIZE_FAILURE = 1;

    /**
     * Credit count shown as the current credits: read from the stored "signature" in onCreate,
     * raised in onActivityResult and written back in onPause; 1000000 is displayed as unlimited.
     */
    private int mC = 0;
    /**
     * Credits worked out when checkout starts, so moving the slider while the PayPal screen is
     * open does not change what a successful payment grants.
     */
    private int mCreditsAwarded = 0;
    /**
     * Whole currency units; starts at 3, which in USD or euro buys the CREDITS_LEVEL_3 tier.
     */
    private int mDonationValue = 3;

    private SharedPreferences mSettings;


    /**
     * Request code matched in onActivityResult so that only the checkout result is handled.
     */
    private static final int REQUEST = 75;
    private static final String APP_ID = "YOUR_PAYPAL_APP_ID";

    private static final int SERVER = 1;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal); //Layout

        mDonationSpinner = (Spinner) findViewById(R.id.spinner);
        mDonationSeekBar = (SeekBar) findViewById(R.id.donation_bar);
        mDonationValueText = (TextView) findViewById(R.id.donation_value);

        mEstPayPalFeeText = (TextView) findViewById(R.id.paypal_fee_val);
        mDevelperGetsText = (TextView) findViewById(R.id.developer_gets_val);
        mCreditsAwardedText = (TextView) findViewById(R.id.credits_awarded_val);
        mDonationStatusText = (TextView) findViewById(R.id.donation_status);
        mBottomLayout = (RelativeLayout) findViewById(R.id.summary_details);
        mCreditsCurrentText = (TextView) findViewById(R.id.credits_current_val);
        mDonationSummaryText = (TextView) findViewById(R.id.donation_val);


        // Spinner entries come from R.array.currencies; every switch in this class assumes
        // positions 0, 1 and 2 are US dollar, euro and zloty, in that order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.currencies, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mDonationSpinner.setAdapter(adapter);
        mDonationSpinner.setOnItemSelectedListener(this);


        // The bar and the amount text are set from mDonationValue, and the fee and credit labels
        // are filled explicitly below rather than waiting for a listener callback.
        mDonationSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        mDonationValueText.setText(Integer.toString(mDonationValue));
        mDonationSeekBar.setProgress(mDonationValue);

        setFees(mDonationValue,mDonationSpinner.getSelectedItemPosition());

        int buyC = moneyToCredits(mDonationValue, mDonationSpinner.getSelectedItemPosition());

        // 1000000 is the value moneyToCredits returns above the top tier.
        if (buyC == 1000000){
            mCreditsAwardedText.setText("unlimitted");
        } else {
            mCreditsAwardedText.setText(Integer.toString(buyC));
        }

        // Setup the last state
        mSettings = getSharedPreferences("GamePrefs", MODE_PRIVATE);
        // The stored string goes to GameControl.getC, and onPause writes GameControl.putC(mC)
        // under the same key, so the two calls must stay paired; an empty string is passed when
        // nothing has been stored yet.
        String signature = mSettings.getString("signature", "");
        mC = GameControl.getC(signature);

        if (mC != 1000000){
            mCreditsCurrentText.setText(Integer.toString(mC));
        } else {
            mCreditsCurrentText.setText("unlimited");
        }

        //Initialize library is long process, need to run it in separate Thread
        Thread libraryInitializationThread = new Thread() {
            public void run() {
                initLibrary();
                // Success is judged by asking the library after initLibrary returns, so an
                // instance already initialized earlier in the process also counts as ready.
                if (PayPal.getInstance().isLibraryInitialized()) {
                    hRefresh.sendEmptyMessage(INITIALIZE_SUCCESS);
                } else {
                    hRefresh.sendEmptyMessage(INITIALIZE_FAILURE);
                }
            }
        };
        libraryInitializationThread.start();

    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs on the UI thread;
     * this lets the worker thread trigger view changes such as adding the checkout button without
     * touching views itself.
     */
    Handler hRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INITIALIZE_SUCCESS:
                    setupPayPalButton();
                    break;
                case INITIALIZE_FAILURE:
                    showFailure();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Dragging the bar is the only way the amount changes; each step updates the amount text, the
     * credits and the fees together, so the three labels always show the same amount.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener =
        new SeekBar.OnSeekBarChangeListener()
        {

            public void onProgressChanged(SeekBar seekBar,
                                        int progress,
                                        boolean fromUser)
            {
                mDonationValueText.setText(Integer.toString(progress));
                mDonationValue = progress;

                int buyC = moneyToCredits(mDonationValue, mDonationSpinner.getSelectedItemPosition());

                if (buyC == 1000000){
                    mCreditsAwardedText.setText("unlimited");
                } else {
                    mCreditsAwardedText.setText(Integer.toString(buyC));
                }
                setFees(mDonationValue,mDonationSpinner.getSelectedItemPosition());
            }

            public void onStartTrackingTouch(SeekBar seekBar){}

            public void onStopTrackingTouch(SeekBar seekBar){}
        };


    /**
     * Switching currency keeps the number but reprices it: for example, 3 gives 80 credits in USD
     * or euro but only 20 in zloty.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int buyC = moneyToCredits(mDonationValue, position);

        if (buyC == 1000000){
            mCreditsAwardedText.setText("unlimited");
        } else {
            mCreditsAwardedText.setText(Integer.toString(buyC));
        }

        setFees(mDonationValue, mDonationSpinner.getSelectedItemPosition());
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        return;
    }

    /**
     * Estimates the fee as a percentage plus a fixed part per currency, then shows the donation,
     * the fee and the remainder. For 3 USD the fee is 3*0.06+0.05 = 0.23 and the remainder 2.77; 3
     * euro gives 0.28 and 2.72; 10 zloty gives 0.9 and 9.1. A currency position outside 0 to 2
     * leaves all three labels unchanged.
     */
    public void setFees(int donation, int currency){
        float PayPalFee;
        float DevelperGets;
        switch(currency){
            case 0: //USD
                PayPalFee = (float)donation*0.06f + 0.05f;
                DevelperGets = (float)donation - PayPalFee;

                // Rounding to cents happens after the remainder is taken from the unrounded fee,
                // and Float.toString drops trailing zeros, so 0.9 is shown rather than 0.90.
                PayPalFee = Math.round(PayPalFee * 100.0f)/100.0f;
                DevelperGets = Math.round(DevelperGets * 100.0f)/100.0f;

                mDonationSummaryText.setText(Integer.toString(donation) + " $");
                mEstPayPalFeeText.setText(Float.toString(PayPalFee) + " $");
                mDevelperGetsText.setText(Float.toString(DevelperGets) + " $");
                break;
            case 1: //EURO
                PayPalFee = (float)donation*0.06f + 0.10f;
                DevelperGets = (float)donation - PayPalFee;

                PayPalFee = Math.round(PayPalFee * 100.0f)/100.0f;
                DevelperGets = Math.round(DevelperGets * 100.0f)/100.0f;

                mDonationSummaryText.setText(Integer.toString(donation) + " \u20AC");
                mEstPayPalFeeText.setText(Float.toString(PayPalFee) + " \u20AC");
                mDevelperGetsText.setText(Float.toString(DevelperGets) + " \u20AC");
                break;
            case 2: //zloty
                PayPalFee = (float)donation*0.05f + 0.40f;
                DevelperGets = (float)donation - PayPalFee;

                PayPalFee = Math.round(PayPalFee * 100.0f)/100.0f;
                DevelperGets = Math.round(DevelperGets * 100.0f)/100.0f;

                mDonationSummaryText.setText(Integer.toString(donation) + " ZL");
                mEstPayPalFeeText.setText(Float.toString(PayPalFee) + " ZL");
                mDevelperGetsText.setText(Float.toString(DevelperGets) + " ZL");
                break;
        }

    }


    /**
     * Maps a whole amount to a credit tier. In USD and euro, 1, 2 and 3 give 20, 45 and 80, and 4
     * or more gives 1000000. Zloty uses bands three units wide: 3-5, 6-8 and 9-11 give 20, 45 and
     * 80, and 12 or more gives 1000000. Amounts below the first tier, including 0, and unknown
     * currency positions give 0.
     */
    private int moneyToCredits(int moneyVal, int currency){
        int retVal = 0;
        switch(currency){
            case 0: //USD
                if(moneyVal == 1){
                    retVal = CREDITS_LEVEL_1;
                } else if (moneyVal == 2) {
                    retVal = CREDITS_LEVEL_2;
                } else if (moneyVal == 3){
                    retVal = CREDITS_LEVEL_3;
                } else if (moneyVal > 3){
                    retVal = 1000000;
                }
                break;
            case 1: //EURO
                if(moneyVal == 1){
                    retVal = CREDITS_LEVEL_1;
                } else if (moneyVal == 2) {
                    retVal = CREDITS_LEVEL_2;
                } else if (moneyVal == 3){
                    retVal = CREDITS_LEVEL_3;
                } else if (moneyVal > 3){
                    retVal = 1000000;
                }
                break;
            case 2: //zloty
                if(moneyVal >= 3 && moneyVal < 6){
                    retVal = CREDITS_LEVEL_1;
                } else if (moneyVal >= 6 && moneyVal < 9) {
                    retVal = CREDITS_LEVEL_2;
                } else if (moneyVal >= 9 && moneyVal < 12){
                    retVal = CREDITS_LEVEL_3;
                } else if (moneyVal >= 12){
                    retVal = 1000000;
                }
                break;
            default:
                retVal = 0;
                break;
        }
        return retVal;
    }

    /**
     * Reached only from hRefresh after initialization succeeds, so mDonateButton stays null until
     * then and no click reaches onClick earlier. The button is placed in the summary layout below
     * the status text and aligned to its right edge.
     */
    public void setupPayPalButton() {
        mDonationStatusText.setText("PayPal is ready to process your donation.");
        mDonateButton = PayPal.getInstance().getCheckoutButton(this, 1, 0);
        mDonateButton.setOnClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.donation_status);
        params.addRule(RelativeLayout.BELOW, R.id.donation_status);

        mDonateButton.setLayoutParams(params);
        mBottomLayout.addView(mDonateButton);

    }

    public void showFailure() {
        mDonationStatusText.setText("PayPal initialisation has FAILED. Check internet connection.");
    }

    private void initLibrary() {
        PayPal pp = PayPal.getInstance();
        if (pp == null) { // Test to see if the library is already initialized
        // This call initializes the PayPal library.
            pp = PayPal.initWithAppID(this, APP_ID, SERVER);
        //Sets the language for the library.
            pp.setLanguage("en_US");
        //Donations need no shipping address
            pp.setShippingEnabled(false);
            // Dynamic amount calculation is turned off, so the subtotal set in onClick is the
            // amount used.
            pp.setDynamicAmountCalculationEnabled(false);
        }
    }

    /**
     * Starts checkout for the current amount and currency. Hiding the button blocks a second tap
     * until onActivityResult shows it again, and the credits are stored now so the result handler
     * awards exactly what this payment was priced at.
     */
    public void onClick(View v) {
        mDonationStatusText.setText("Please wait ... ");

        mDonateButton.setVisibility(View.INVISIBLE);

        mCreditsAwarded = moneyToCredits(mDonationValue, mDonationSpinner.getSelectedItemPosition());

        PayPalPayment newPayment = new PayPalPayment();
        switch(mDonationSpinner.getSelectedItemPosition()){
            case 0: //USD
                newPayment.setCurrencyType("USD");
                break;
            case 1: //EURO
                newPayment.setCurrencyType("EUR");
                break;
            case 2: //zloty
                newPayment.setCurrencyType("PLN");
                break;
        }

        newPayment.setRecipient("donations@studio.example");
        // The amount is a whole number of units, matching the integer slider value.
        newPayment.setSubtotal(new BigDecimal(mDonationValue));
        newPayment.setMerchantName("Sample Studio");

        Intent paypalIntent = PayPal.getInstance().checkout(newPayment, this);
        startActivityForResult(paypalIntent, REQUEST);
    }


    /**
     * Only results for REQUEST are handled; whatever the outcome, the button is refreshed and made
     * visible again so another donation can be tried.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST) {
            switch (resultCode) {

            case Activity.RESULT_OK:
                mDonationStatusText.setText("DONE - Thank you. Credits awarded.");
                // The unlimited value replaces the count instead of being added to it: 45 current
                // credits plus an unlimited purchase becomes 1000000, while 45 plus 80 becomes
                // 125.
                if (mCreditsAwarded == 1000000){
                    mC = 1000000; //Unlimitted version
                    mCreditsCurrentText.setText("unlimited");
                } else {
                    mC += mCreditsAwarded;
                    mCreditsCurrentText.setText(Integer.toString(mC));
                }

                break;
            case Activity.RESULT_CANCELED:
                mDonationStatusText.setText("CANCEL - The transaction has been cancelled.");
                break;
            case 2: // PayPal failure result
                mDonationStatusText.setText("FAILED - The transaction did not succeed.");
                Log.i("StarX - PayPal problem", data.getStringExtra("com.paypal.android.ERROR_MESSAGE"));
                Log.i("StarX - PayPal problem", "Error ID: " + data.getStringExtra("com.paypal.android.ERROR_ID"));
                break;
            }
            mDonateButton.updateButton();
            mDonateButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Saving on every pause keeps credits earned in onActivityResult even if the process is
        // later ended; commit writes synchronously.
        super.onPause();
        // Save the current credits to the preferences.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString("signature", GameControl.putC(mC));
        editor.commit();
    }
}
