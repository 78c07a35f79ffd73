/*
 * Keeps an eight-entry high score table in the "Scores" preferences and either shows it or, when
 * launched with the InputMode extra, first asks for a nickname for the latest score. onCreate
 * builds a ScoreList with built-in defaults, overlays the stored values via retrieveScores, then
 * either renders the table or shows the input form. Saving inserts GameControl.mScore with add,
 * renders it with copyScoresToScreen and persists it with storeScores. The options menu can reset
 * the table to the defaults and persist that as well.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameScoreActivity extends Activity {


        /**
         * Preferences file holding both the score entries and the last entered nickname.
         */
        public static final String SCORE_FILENAME = "Scores";
        /**
         * Lowest default entry, so a score must exceed it to enter an untouched default table.
         */
        public static final int MIN_DEFAULT_SCORE = 2000;

        //Shared Pereferences File
        private SharedPreferences mScoreFile;

        //Text Array
        private TextView mTextPos1;
        private TextView mTextPos2;
        private TextView mTextPos3;
        private TextView mTextPos4;
        private TextView mTextPos5;
        private TextView mTextPos6;
        private TextView mTextPos7;
        private TextView mTextPos8;

        // Layout
        private LinearLayout mScoreTable;
        private LinearLayout mScoreInput;

        //Button
        private Button mSaveButton;
        private EditText mNickname;
        private TextView mBestScore;

        public ScoreList mScoreList;

        private final int MENU_RESTORE = Menu.FIRST;

        /**
         * Sorted table, highest first: mScores and mScoreNames are parallel arrays of eight, index
         * 0 is first place, and add keeps that order by insertion.
         */
        public class ScoreList{
            private final int MAX_LIST_INDEX = 7; // 8 wynikow jak mamy i siedem max index
            int[] mScores;
            String[] mScoreNames;

            public ScoreList (){
                mScores = new int[8];
                mScoreNames = new String[8];
                defaultValues();
            }

            /**
             * Also used by the restore menu item; it overwrites every slot of the existing arrays
             * in place.
             */
            public void defaultValues (){
                mScores[0] = 35000;
                mScores[1] = 30000;
                mScores[2] = 25000;
                mScores[3] = 20000;
                mScores[4] = 15000;
                mScores[5] = 10000;
                mScores[6] = 5000;
                mScores[7] = MIN_DEFAULT_SCORE;

                mScoreNames[0] = "RoboticsTM";
                mScoreNames[1] = "RoboticsTM";
                mScoreNames[2] = "RoboticsTM";
                mScoreNames[3] = "RoboticsTM";
                mScoreNames[4] = "RoboticsTM";
                mScoreNames[5] = "RoboticsTM";
                mScoreNames[6] = "RoboticsTM";
                mScoreNames[7] = "RoboticsTM";
            }
            /**
             * Walks up from the last slot while the new score beats that slot, moving each beaten
             * entry one place down; the entry in the last slot is pushed off. With the defaults,
             * 12000 stops at index 5, giving ...15000, 12000, 10000, 5000 and dropping 2000. Ties
             * do not move it, so an equal score ranks below the existing one, and a score not
             * above the last slot leaves the list unchanged.
             */
            public void add (int newScore, String nick){
                int score = newScore;
                int i = MAX_LIST_INDEX;

                //Set nick to 10 char lenght
                while(nick.length() < 10){
                    // Padding only lengthens, so names over ten characters are kept whole. The
                    // padded copy stays local, so the nickname field and the saved HelpNick keep
                    // the raw text.
                    nick = nick + '_';
                }

                // Move the new score up the list, shifting lower ones down
                while(i >= 0 && score > mScores[i]){
                    // Guard for the last slot, which has no slot below it to receive the beaten
                    // entry.
                    if(i + 1 <= (MAX_LIST_INDEX)){
                        mScores[i+1] = mScores[i];
                        mScoreNames[i+1] = mScoreNames[i];
                    }
                    mScores[i] = score;
                    mScoreNames[i] = nick;
                    i -= 1;
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.score_layout);

            mTextPos1 = (TextView) findViewById(R.id.Text1);
            mTextPos2 = (TextView) findViewById(R.id.Text2);
            mTextPos3 = (TextView) findViewById(R.id.Text3);
            mTextPos4 = (TextView) findViewById(R.id.Text4);
            mTextPos5 = (TextView) findViewById(R.id.Text5);
            mTextPos6 = (TextView) findViewById(R.id.Text6);
            mTextPos7 = (TextView) findViewById(R.id.Text7);
            mTextPos8 = (TextView) findViewById(R.id.Text8);

            // The list must exist before retrieveScores, which uses its defaults as fallback
            // values.
            mScoreList = new ScoreList();
            mScoreTable = (LinearLayout) findViewById(R.id.ScoreTable);
            mScoreInput = (LinearLayout) findViewById(R.id.ScoreInput);

            //File creation
            mScoreFile = getSharedPreferences(SCORE_FILENAME, MODE_PRIVATE); //Read File
            retrieveScores(mScoreFile); //Save Scores to list - for safety

            // Without the extra, the activity only displays the table.
            boolean inputMode = getIntent().getBooleanExtra("InputMode", false);
            if (inputMode) {

                mSaveButton = (Button) findViewById(R.id.Add01);
                mBestScore = (TextView) findViewById(R.id.Points);
                mNickname = (EditText) findViewById(R.id.Nickname);
                mScoreTable.setVisibility(View.INVISIBLE);
                mScoreInput.setVisibility(View.VISIBLE);


                // Zero-padded to five digits, so 2000 shows as 02000.
                mBestScore.setText(String.format("%05d",GameControl.mScore));
                // Pre-fills the nickname entered last time; empty on first use.
                mNickname.setText(mScoreFile.getString("HelpNick", "")); //Pobierz gdy otworze


                mSaveButton.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        // The table is rendered before it is made visible so the new entry shows
                        // at once, then the list and the raw nickname are written to the same
                        // preferences file.
                        mScoreList.add(GameControl.mScore, mNickname.getText().toString());

                        copyScoresToScreen(); // Save result on screen
                        mScoreTable.setVisibility(View.VISIBLE);
                        mScoreInput.setVisibility(View.INVISIBLE);
                        storeScores(mScoreFile);

                        SharedPreferences.Editor editor = mScoreFile.edit();
                        editor.putString("HelpNick", mNickname.getText().toString());
                        editor.commit();
                    }
                });
            } else {
                mScoreTable.setVisibility(View.VISIBLE);
                mScoreInput.setVisibility(View.INVISIBLE);
                copyScoresToScreen();
            }
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu)
        {
            // Create and add new menu items.
            MenuItem itemRestore = menu.add(0, MENU_RESTORE, Menu.NONE,
                                             "Restore Default Top Scores");
            itemRestore.setIcon(android.R.drawable.ic_menu_set_as);


            // Return true so that the menu is displayed.
            return true;
        }

        public boolean onOptionsItemSelected(MenuItem item)
        {
            // Items this switch does not handle return false, so they go on to default processing.
            boolean result = true;

            switch (item.getItemId())
            {
                case MENU_RESTORE:
                    // Memory, screen and storage are reset together, so a later retrieveScores
                    // cannot bring the old entries back.
                    mScoreList.defaultValues();
                    copyScoresToScreen(); //Print default value
                    storeScores(mScoreFile);
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }

        /**
         * Slot i is saved under the letter 'a'+i for the score and that letter plus "n" for the
         * name; retrieveScores must use the same keys.
         */
        public void storeScores(SharedPreferences scoreFile)
        {
            // This call is necessary, as it returns a SharedPreferences.Editor
            // instance back to us.
            SharedPreferences.Editor editor = scoreFile.edit();

            editor.putInt("a", mScoreList.mScores[0]);
            editor.putString("an", mScoreList.mScoreNames[0]);
            editor.putInt("b", mScoreList.mScores[1]);
            editor.putString("bn", mScoreList.mScoreNames[1]);
            editor.putInt("c", mScoreList.mScores[2]);
            editor.putString("cn", mScoreList.mScoreNames[2]);
            editor.putInt("d", mScoreList.mScores[3]);
            editor.putString("dn", mScoreList.mScoreNames[3]);
            editor.putInt("e", mScoreList.mScores[4]);
            editor.putString("en", mScoreList.mScoreNames[4]);
            editor.putInt("f", mScoreList.mScores[5]);
            editor.putString("fn", mScoreList.mScoreNames[5]);
            editor.putInt("g", mScoreList.mScores[6]);
            editor.putString("gn", mScoreList.mScoreNames[6]);
            editor.putInt("h", mScoreList.mScores[7]);
            editor.putString("hn", mScoreList.mScoreNames[7]);

            editor.commit();
        }
        public void retrieveScores(SharedPreferences scoreFile)
        {

            // Stored values override the defaults already in the list.
            mScoreList.mScores[0] = scoreFile.getInt("a", mScoreList.mScores[0]);
            mScoreList.mScoreNames[0] = scoreFile.getString("an", mScoreList.mScoreNames[0]);
            mScoreList.mScores[1] = scoreFile.getInt("b", mScoreList.mScores[1]);
            mScoreList.mScoreNames[1] = scoreFile.getString("bn", mScoreList.mScoreNames[1]);
            mScoreList.mScores[2] = scoreFile.getInt("c", mScoreList.mScores[2]);
            mScoreList.mScoreNames[2] = scoreFile.getString("cn", mScoreList.mScoreNames[2]);
            mScoreList.mScores[3] = scoreFile.getInt("d", mScoreList.mScores[3]);
            mScoreList.mScoreNames[3] = scoreFile.getString("dn", mScoreList.mScoreNames[3]);
            mScoreList.mScores[4] = scoreFile.getInt("e", mScoreList.mScores[4]);
            mScoreList.mScoreNames[4] = scoreFile.getString("en", mScoreList.mScoreNames[4]);
            mScoreList.mScores[5] = scoreFile.getInt("f", mScoreList.mScores[5]);
            mScoreList.mScoreNames[5] = scoreFile.getString("fn", mScoreList.mScoreNames[5]);
            mScoreList.mScores[6] = scoreFile.getInt("g", mScoreList.mScores[6]);
            mScoreList.mScoreNames[6] = scoreFile.getString("gn", mScoreList.mScoreNames[6]);
            mScoreList.mScores[7] = scoreFile.getInt("h", mScoreList.mScores[7]);
            mScoreList.mScoreNames[7] = scoreFile.getString("hn", mScoreList.mScoreNames[7]);
        }
        /**
         * Renders rank, zero-padded score and name on each row; scores above 99999 print with more
         * digits and widen that row.
         */
        public void copyScoresToScreen() {

            mTextPos1.setText(String.format("1. %05d %s", mScoreList.mScores[0], mScoreList.mScoreNames[0]));
            mTextPos2.setText(String.format("2. %05d %s", mScoreList.mScores[1], mScoreList.mScoreNames[1]));
            mTextPos3.setText(String.format("3. %05d %s", mScoreList.mScores[2], mScoreList.mScoreNames[2]));
            mTextPos4.setText(String.format("4. %05d %s", mScoreList.mScores[3], mScoreList.mScoreNames[3]));
            mTextPos5.setText(String.format("5. %05d %s", mScoreList.mScores[4], mScoreList.mScoreNames[4]));
            mTextPos6.setText(String.format("6. %05d %s", mScoreList.mScores[5], mScoreList.mScoreNames[5]));
            mTextPos7.setText(String.format("7. %05d %s", mScoreList.mScores[6], mScoreList.mScoreNames[6]));
            mTextPos8.setText(String.format("8. %05d %s", mScoreList.mScores[7], mScoreList.mScoreNames[7]));
        }
}
