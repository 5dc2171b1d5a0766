/*
 * Lets the player pick a sit-and-go tournament type with a seek bar. It shows the blinds, entry
 * fee and prize of the chosen type, and enables the confirm button only when the player's coins
 * cover the fee. The type list comes from HoldemSocketApi and is fetched again from the server
 * when serverVersion is above 2000, with the controls disabled until it arrives. The seek bar's
 * tag holds the last shown index, so redraws and vibration happen only when the index changes.
 * Confirming starts the game for the selected type and saves the index so the next visit reopens
 * at it.
 */
package com.syderio.pokerking;

import android.app.ProgressDialog;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

import java.util.Arrays;
import java.util.List;

public class TournamentSelectActivity extends BaseMainActivity implements OnSeekBarChangeListener,OnClickListener{ 
    private TextView blindTv,feeTv,prizeTv;
    private SeekBar seekBar;
    /**
     * Type entries in seek-bar order; index i covers progress i*100 to i*100+99.
     */
    private List<JSONObject> sitNgoTyps;
    private Button yesBtn,noBtn;
    
    private static final ColorFilter BLACK_CF = new LightingColorFilter(0xFF000000, 0xFF000000);  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if(isFinishing()){
    		return;
    	}
    	setContentView(R.layout.tournment_select);
    	View view =findViewById(R.id.tournament_bg);
    	// An alpha of 230 out of 255 leaves the background slightly transparent.
    	view.getBackground().setAlpha(230);
    	blindTv = (TextView) findViewById(R.id.tournament_blind);
        feeTv = (TextView) findViewById(R.id.tournament_fee);
        prizeTv = (TextView)findViewById(R.id.tournament_prize);
        seekBar = (SeekBar) findViewById(R.id.tournament_seekbar);
        sitNgoTyps = HoldemSocketApi.getInst().getSitAndGoTypeList();
        
        yesBtn =(Button) findViewById(R.id.msg_yes);
        noBtn = (Button) findViewById(R.id.msg_no);
        yesBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);
        
        // each tournament type occupies 100 steps on the seek bar
        final int progress = HoldemServerApi.getInstance().getSelectTourType()*100;
        if(HoldemServerApi.serverVersion>2000){
            
        	final ProgressDialog  pd = new ProgressDialog(this);
        	pd.setTitle(R.string.loading);
        	pd.show();
        	// Confirming stays disabled until the fetched list arrives; if the result is not 1, it
        	// stays disabled and only the dialog closes.
        	yesBtn.setEnabled(false);
            blindTv.setEnabled(false);
            feeTv.setEnabled(false);
            prizeTv.setEnabled(false);
            
        	HoldemSocketApi.getInst().tournamentGettourtypes(5, new QAsyncStringHandler(){

				@Override
				public void onCompleted(int statusCode,final String Content, Object cookie) {
					Utils.post(new Runnable() {

						@Override
						public void run() {
							
							JSONObject data = JSONObject.parseObject(Content);
							int result = data.getIntValue("result");
							if(result == 1)
							{
								yesBtn.setEnabled(true);
								blindTv.setEnabled(true);
								feeTv.setEnabled(true);
								prizeTv.setEnabled(true);
								sitNgoTyps = Arrays.asList(data.getJSONArray("data").toArray(
										new JSONObject[0]));
								
								// With four types the maximum is 300, giving indexes 0 to 3.
								seekBar.setMax((sitNgoTyps.size() - 1) * 100);
								seekBar.setProgress(progress);
								fillTypeText(progress, false);
								// The listener is attached only after the initial progress and
								// fill, so the setup does not vibrate through onProgressChanged.
								seekBar.setOnSeekBarChangeListener(TournamentSelectActivity.this);
							}
							
							pd.dismiss();
						}
					});
				}

				@Override
				public void onThrowable(Throwable t, Object cookie) {
					pd.dismiss();
				}
        		
        	});
        	
        }else{
        	seekBar.setMax((sitNgoTyps.size() - 1) * 100);
        	seekBar.setProgress(progress);
        	fillTypeText(progress, false);
        	seekBar.setOnSeekBarChangeListener(this);
        }
        
        
    }
    @Override
    public void onClick(View v) {
    	if(v==yesBtn){
    		try{
    			int progress = seekBar.getProgress();
    			// Maps the position back to a type index, so 250 gives 2; any failure, such as an
    			// empty list, is swallowed and nothing starts.
    			progress = progress/100;
    			int type = sitNgoTyps.get(progress)
    					.getIntValue("type");
    			
    			startTournmentGame(type);
    			// Stores the index, which onCreate multiplies by 100 to restore the seek bar
    			// position.
    			HoldemServerApi.getInstance().setSelectTourType(progress);
    		}catch (Throwable t) {
			}
    	}else{
    		onBackPressed();
    	}
    }
    
    private void fillTypeText(int progress){
        fillTypeText(progress, true);
    }
    private void fillTypeText(int progress, boolean vib) {
        try{
            // Integer division, so 199 gives index 1.
            int index = progress / 100;
            // Skips the update when the index equals the one stored in the tag, so dragging within
            // one type's 100 steps neither redraws nor vibrates.
            if (seekBar.getTag() != null && index - (Integer) seekBar.getTag() == 0) {
                return;
            }

            // Indexes past the end of the list leave the text and the tag unchanged.
            if (index < sitNgoTyps.size()) {
                long userCoin = HoldemServerApi.getInstance().getUserData().getCoin();

                seekBar.setTag(index);
                JSONObject json = sitNgoTyps.get(index);
                int fee = json.getIntValue("fee");

                blindTv.setText("$" + Utils.formatCoin(json.getIntValue("smallBlind")) + "/" + Utils.formatCoin(json.getIntValue("bigBlind")));

                feeTv.setText("$" + Utils.formatCoin(fee));
                prizeTv.setText("$" + Utils.formatCoin(json.getIntValue("prize")));

                // The player can join when their coins equal or exceed the fee: with 500 coins a
                // fee of 500 is allowed and 501 is not.
                boolean deepRoom = userCoin>=fee;
                try{
                yesBtn.setEnabled(deepRoom);
                blindTv.setEnabled(deepRoom);
                feeTv.setEnabled(deepRoom);
                prizeTv.setEnabled(deepRoom);
                // Calls through onProgressChanged pass true for a 20 ms buzz; the initial fill
                // passes false.
                if(vib){
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(20l);
                    }
                }
                }catch(Exception ex){}
            }
        }catch(Throwable t){
            t.printStackTrace();
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	fillTypeText(progress);
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }


}
