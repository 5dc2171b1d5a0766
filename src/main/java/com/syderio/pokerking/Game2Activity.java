/*
 * Runs a poker table screen on top of PokerGameActivity. onCreate checks the login and then copies
 * the user's profile and settings into the static DataCenter. It adds overlay widgets to the
 * shared container _cv and starts the game and its socket connection. Socket callbacks then drive
 * join results, chat, gifts, turn prompts and reconnection. Overlay panels are kept in
 * needTempOpenCloses, which the back key, the player's turn and the end of the player's action all
 * walk through. Leaving the table goes through a confirmation in finish(), then leaveTable and
 * realBack, which closes the socket and opens the table list or the main menu.
 */
package com.syderio.pokerking;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syderio.common.StringUtils;
import com.syderio.common.ThreadUtil;
import com.syderio.data.CProfileData;
import com.syderio.gengine.SoundManager;
import com.syderio.network.ITXSocketManager;
import com.syderio.network.TXSocketManager;
import com.syderio.pokerengin.PokerGameActivity;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.slots.SlotsWidget;
import com.syderio.pokerking.util.DataCenter;
import com.syderio.pokerking.util.PayUtil;
import com.syderio.pokerking.util.PositionUtil;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerking.widget.CheckIfNeedTempOpenCloseAdapter;
import com.syderio.pokerking.widget.GetChipsTab;
import com.syderio.pokerking.widget.GiftListView;
import com.syderio.pokerking.widget.MessageTip;
import com.syderio.pokerking.widget.NetSlowTip;
import com.syderio.pokerking.widget.UserProfileView;
import com.syderio.pokerkingprovip.R;
import com.syderio.test.BlockChatLayout;
import com.syderio.test.ChatTextLayout;
import com.syderio.test.CheckIfNeedTempOpenClose;
import com.syderio.test.LoadingView;
import com.syderio.test.SettingLayout;
import com.syderio.ui.PkResouceMng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The activity acts as the gift panel's observer, so GiftListView purchase events come back to
 * onBuyGift and coinNotEnough. It also takes a single result listener through
 * ActivityForResultable.
 */
public class Game2Activity extends PokerGameActivity implements GiftListView.BuyGiftObserver, IGame,
        ActivityForResultable
{

    /**
     * Holds at most one listener. addListener replaces it, and onActivityResult forwards results
     * only to it.
     */
    private ActivityForResultListener activityForResultListener;

    /**
     * Copies the logged-in user's data into DataCenter and builds the table overlays. It resets
     * the table amounts and marks the player unseated with seatID -1. onCreate calls it after the
     * login check and before initGame and connectToGame, so the views exist before any socket
     * callback touches them.
     */
    protected void init(Bundle bundle)
    {
        HoldemServerApi instance = HoldemServerApi.getInstance();
        game_status = STATUS_NORMAL;
        DataCenter.profileImageServer = instance.getUserData().getHeadImageServer();
        DataCenter.session = instance.getUserData().getSessid();
        DataCenter.giftImageServer = instance.getUserData().getGiftImageServer();
        // The per-table amounts start at zero so values from an earlier table do not carry over.
        DataCenter.profile.buyin = 0;
        DataCenter.profile.betChips = 0;
        DataCenter.profile.setChips(0);
        DataCenter.profile.coins = instance.getUserData().getCoin();
        DataCenter.profile.device = 1;
        DataCenter.profile.giftID = instance.getUserData().getGifId();
        DataCenter.profile.isMySelf = true;
        DataCenter.profile.level = (float) instance.getUserData().getLevel();
        DataCenter.profile.userName = instance.getUserData().getScreenName();
        DataCenter.profile.status = 0;
        DataCenter.profile.userID = instance.getUserData().getUserId().intValue();
        DataCenter.profile.isVIP = instance.getUserData().isVip();
        // -1 means not seated. onPrepareOptionsMenu disables the stand-up item while the value
        // stays -1.
        DataCenter.profile.seatID = -1;
        DataCenter.blockAllChat = instance.getUserData().getBlockAllChat();
        DataCenter.blockSpecator = instance.getUserData().getBlockSpecator();
        DataCenter.playingSound = instance.getUserData().getPlayingSound();
        DataCenter.verbit = instance.getUserData().getVerbit();
        DataCenter.show_snap_button = instance.getUserData().getShowSnapButton();
        // Clears any reconnect wait left from a previous table, so OnNetUnconnected starts with no
        // retry pending.
        wait_reconnect = false;
        messageTip = new MessageTip(this);
        // The unread-message badge sits at the top left, with its margins taken from dimension
        // resources.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.game_msgbtn_left);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.layx5);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        _cv.addView(messageTip, layoutParams);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        if (HoldemServerApi.DEBUG)
        {
            HoldemSocketApi.debugView(this);
            HoldemSocketApi.dLog(HoldemSocketApi.getInst().getIp() + ":" + HoldemSocketApi.getInst().getPort());
        }
        // The loading overlay shows "connecting" first. OnNetConnected changes its text to a
        // joining message, and OnGetGameTableInfo hides it once the table data arrives.
        loadingView = new LoadingView(this);
        loadingView.setString(getResources().getString(R.string.gametable_status_connecting));
        addToScreen(loadingView);
        connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        showBackButton();
        showChatButton();

        // Only non-tour games get the slots widget. Because the constant is compared first, a
        // missing "game_type" string counts as non-tour and the slots are shown.
        String type = getIntent().getExtras().getString("game_type");
        if (!"tour".equals(type))
        {
            showSlots();
        }

        chatTextLayout = new ChatTextLayout(this);
        chatTextLayout.setVisible(false);
        addToScreen(chatTextLayout);
        // Registering the chat panel lets the back key close it first and lets turn prompts hide
        // and restore it.
        needTempOpenCloses.add(chatTextLayout);
        // Closing the chat re-applies fullscreen. It then posts an invalidate and a relayout, so
        // the table is redrawn after the system UI change has taken effect.
        chatTextLayout.setOnClosed(new Runnable()
        {
            @Override
            public void run()
            {
                Utils.setFullscreen(Game2Activity.this);
                Utils.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _cv.invalidate();
                        _cv.getParent().requestLayout();
                    }
                });
            }
        });

        // The settings panel stays hidden until menu item 4 opens it.
        settingLayout = new SettingLayout(this);
        settingLayout.setVisible(false);
        addToScreen(settingLayout);
        needTempOpenCloses.add(settingLayout);
    }

    /**
     * Adds the view to the shared container with default layout parameters, so it stacks above the
     * views added earlier.
     */
    protected void addToScreen(View view)
    {
        _cv.addView(view);
    }

    private MessageTip messageTip;
    /**
     * Result code used by the join, quick-join, sit-n-go and seat callbacks to route into
     * showNotEnoughChips.
     */
    public final static int RESULT_LOW_CHIPS = 3;

    private static final String TAG = "GameActivity";
    private ConnectivityManager connectivityManager;

    /**
     * Creates the service lazily in case init has not set the field yet. isNetAvailable relies on
     * this getter from the background reconnect thread.
     */
    private ConnectivityManager getConnectivityManager()
    {
        if (connectivityManager == null)
        {
            connectivityManager = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * Returns true only if an active network exists and is both available and connected. On a
     * network typed "WIFI" it also requires Wi-Fi to be enabled, so a Wi-Fi link reported as
     * connected while Wi-Fi is switched off counts as down. The reconnect thread polls this once a
     * second.
     */
    protected boolean isNetAvailable()
    {
        NetworkInfo netinfo = getConnectivityManager().getActiveNetworkInfo();
        boolean isNetAvailable = netinfo != null && netinfo.isAvailable() && netinfo.isConnected();
        if (isNetAvailable)
        {
            if ("WIFI".equalsIgnoreCase(netinfo.getTypeName()))
            {
                WifiManager mWm = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                isNetAvailable = mWm.isWifiEnabled();
            }
        }
        return isNetAvailable;

    }

    private NetSlowTip slowtip;
    /**
     * True while a network loss is being handled by the reconnect thread. OnNetUnconnected uses it
     * to decide whether to retry.
     */
    private boolean wait_reconnect = false;
    /**
     * Counts reconnect attempts since the last success. OnNetReconnected resets it, and
     * OnNetUnconnected gives up once it exceeds 3.
     */
    private int num_reconnect = 0;
    /**
     * NORMAL lets a seated player auto-reconnect. SHUTDOWN is set on leaving or on a login from
     * another device, and blocks both retry and the lost dialog. LOST is set by OnReconnect result
     * 2 and forces the lost-connection dialog.
     */
    public final static int STATUS_NORMAL = 1;
    public final static int STATUS_SHUTDOWN = 2;
    public final static int STATUS_LOST = 3;
    private int game_status = STATUS_NORMAL;
    private ImageView backBtn;
    private ImageView standupBtn;

    /**
     * Adds the back button at the top right and the menu button to its left. The synchronized
     * block and the null checks keep repeated calls from adding a second pair.
     */
    private void showBackButton()
    {
        synchronized (this)
        {
            if (backBtn == null)
            {
                // The button is 7.5% larger than the dimension. For example, 40px gives (int) 43.0
                // = 43.
                int buttonWidth = (int) (getResources().getDimension(R.dimen.back_button_width) * 1.075);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth,
                        buttonWidth);
                layoutParams.rightMargin = 5;
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.layx2);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                backBtn = new ImageView(this);
                backBtn.setImageResource(R.drawable.red_state_btn_back);
                backBtn.setClickable(true);
                backBtn.setLayoutParams(layoutParams);
                _cv.addView(backBtn);
                backBtn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Routes the tap through onBackPressed, so open panels close before the
                        // table can be left.
                        onBackPressed();
                    }
                });

                if (standupBtn == null)
                {
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(buttonWidth,
                            buttonWidth);
                    // Places the menu button one button width plus a third of a width from the
                    // back button. With a width of 43 this gives 5 + 43 + 14 = 62, leaving a 14px
                    // gap between the two.
                    layoutParams2.rightMargin = 5 + buttonWidth + buttonWidth / 3;
                    layoutParams2.topMargin = (int) getResources().getDimension(R.dimen.layx2);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    standupBtn = new ImageView(this);
                    standupBtn.setImageResource(R.drawable.red_state_btn_menu);
                    standupBtn.setClickable(true);
                    standupBtn.setLayoutParams(layoutParams2);
                    _cv.addView(standupBtn);

                    standupBtn.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // Opens the menu built by onCreateOptionsMenu, with the stand-up item
                            // enabled according to onPrepareOptionsMenu.
                            openOptionsMenu();
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds a chat toggle at the top left, the same size as the back button. The view is not kept
     * in a field, so calling this twice would add a second button; init calls it once.
     */
    private void showChatButton()
    {
        int buttonWidth = (int) (getResources().getDimension(R.dimen.back_button_width) * 1.075);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
        layoutParams.leftMargin = 5;
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.layx2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ImageView chatBtn = new ImageView(this);
        chatBtn.setImageResource(R.drawable.chat_btn);
        chatBtn.setClickable(true);
        chatBtn.setLayoutParams(layoutParams);
        _cv.addView(chatBtn);

        chatBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                clickChat();
            }
        });
    }

    private void showSlots()
    {
        SlotsWidget.showSlots(this, _cv);
    }

    private boolean leaving = false;

    /**
     * Utils.currentActivity is set before super.onCreate so helper code sees this activity during
     * setup. If the user is not logged in or validRes() fails, the activity goes back to the start
     * screen instead. Otherwise setup runs in a fixed order: payment, screen size for
     * PositionUtil, views, game, connection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Utils.currentActivity = this;
        super.onCreate(savedInstanceState);
        HoldemServerApi instance = HoldemServerApi.getInstance();
        if (!instance.getUserData().isLogin() || !validRes())
        {
            HoldemServerApi.getInstance().gotoStart(this);
            // Calls super.finish because this class's finish only asks the user for confirmation
            // and would not close the activity here.
            super.finish();
        }
        else
        {
            PayUtil.onCreate(this);
            PositionUtil.setScreenWidth(PkResouceMng.getInst().getScreenWidth());
            PositionUtil.setScreenheight(PkResouceMng.getInst().getScreenHeight());
            init(savedInstanceState);
            initGame();
            connectToGame();
        }
    }

    /**
     * Resumes the slots widget and allows sound again, then re-applies fullscreen since the system
     * UI may have come back while paused.
     */
    protected void onResume()
    {
        super.onResume();
        SlotsWidget.resume(_cv);
        SoundManager.allow();
        MobclickAgent.onResume(this);
        PayUtil.onResume(this);
        Utils.setFullscreen(this);
    }

    /**
     * Mirrors onResume: the slots are paused and sound is blocked while the table is in the
     * background.
     */
    protected void onPause()
    {
        super.onPause();
        SlotsWidget.pause(_cv);
        MobclickAgent.onPause(this);
        SoundManager.denny();
        PayUtil.onPause(this);
    }

    /**
     * Replaces closing with a confirmation dialog. Yes leads to leaveTable, and No re-applies
     * fullscreen. The isFinishing check keeps the dialog from appearing once the activity is
     * already closing. Real exits call super.finish directly.
     */
    @Override
    public void finish()
    {
        if (!isFinishing())
        {
            Utils.showMessage(this,
                    Utils.getString(R.string.areYouSureLeaveTable),
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            leaveTable();
                        }
                    }, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Utils.setFullscreen(Game2Activity.this);
                        }
                    }, null);
        }
    }

    /**
     * Tells the server the user leaves the table before the local teardown in realBack.
     */
    protected void leaveTable()
    {
        TXSocketManager.getInstance().userLeaveTable();
        realBack();
    }

    protected void closeGame()
    {
        TXSocketManager.getInstance().closeSystem();
    }

    /**
     * Set by the first realBack call, so a second trigger (another dialog or callback) skips the
     * teardown.
     */
    private boolean __backing = false;

    /**
     * Sets SHUTDOWN before the guard, so even a repeated call stops later connection-loss
     * callbacks from reconnecting. The single teardown then closes the socket, flags the profile
     * for refresh, finishes the activity, clears card references and opens the table list or the
     * main menu. Finally it clears the stored table id.
     */
    private void realBack()
    {
        game_status = STATUS_SHUTDOWN;
        if (!__backing)
        {
            __backing = true;
            closeGame();
            HoldemServerApi.getInstance().setNeedUpdateInfo(true);
            super.finish();
            HoldemApplication.app.getPokerCard().clearRef();
            if (HoldemServerApi.getInstance().isGameBackShowTable())
            {
                Utils.startActivity(this, HoldemTableActivity.class);
            }
            else
            {
                Utils.startActivity(this, MainMenuActivity.class);
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            HoldemSocketApi.getInst().getUserData().clearTableId();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Walks the list from the end so that removing a detached panel does not shift the entries
        // still to be visited.
        int len = needTempOpenCloses.size();
        boolean notRealBack = false;
        // close any open panel first; only leave when none was open
        for (int i = len - 1; i > -1; i--)
        {
            CheckIfNeedTempOpenClose v = needTempOpenCloses.get(i);
            // A panel whose view has been removed from its parent is dropped from the list instead
            // of being closed.
            if (((View) v).getParent() == null)
            {
                needTempOpenCloses.remove(v);
            }
            else if (v.isOpen())
            {
                v.close();
                notRealBack = true;
            }
        }
        if (!notRealBack)
        {
            super.onBackPressed();
        }
    }

    /**
     * Marking SHUTDOWN makes a later connection loss do nothing: OnNetLostConnection neither
     * retries nor shows its dialog in that state.
     */
    @Override
    public void OnLoginInAnotherDevice()
    {
        game_status = STATUS_SHUTDOWN;
    }

    /**
     * The credit URI is ignored. The in-table chips panel is offered instead of leaving the table.
     */
    @Override
    public void OnBuyCredit(String htmlUri)
    {
        showNotEnoughChips(true);
    }

    /**
     * Seated means the game UI has a player object for this user on the table.
     */
    private boolean isAtSeate()
    {
        return gameUi.getMyPlayerOnTable() != null;
    }

    /**
     * Picks a path by state. A spectator in NORMAL state, or any user in LOST state, gets a
     * lost-connection dialog whose callback runs realBack. A seated player in NORMAL state waits
     * for the network on a background thread and then reconnects. In SHUTDOWN state, or for a
     * seated player in any state other than NORMAL, nothing happens.
     */
    @Override
    public void OnNetLostConnection()
    {
        if ((!isAtSeate() && game_status != STATUS_SHUTDOWN) || game_status == STATUS_LOST)
        {
            Utils.showMessage(this,
                    Utils.getString(R.string.lost_connection),
                    null, null, Utils.postToUI(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            realBack();
                        }
                    }));

        }
        else if (game_status == STATUS_NORMAL)
        {
            wait_reconnect = true;
            ThreadUtil.backRun(new Runnable()
            {
                @Override
                public void run()
                {
                    long time = System.currentTimeMillis();
                    // The deadline is 5 × 60 × 1000 = 300000 ms after now. With the one-second
                    // sleep this gives roughly 300 polls at most.
                    long timeout = 5 * 60 * 1000 + time;
                    boolean lost = false;
                    try
                    {
                        while (!isNetAvailable() && System.currentTimeMillis() < timeout)
                        {
                            try
                            {
                                Thread.sleep(1000);
                                Log.i(TAG, "wating for net work to retry connect.");
                            } catch (InterruptedException e)
                            {
                                // An interrupt ends the wait quietly, with no dialog and no
                                // reconnect.
                                return;
                            }
                        }
                    } catch (Exception e)
                    {
                        // Any exception while polling is handled like a timeout, so it leads to
                        // the lost-connection dialog.
                        lost = true;
                    }
                    if (lost || System.currentTimeMillis() > timeout)
                    {
                        // Giving up closes the activity with super.finish and opens the main menu,
                        // without going through realBack.
                        Utils.showMessage(Game2Activity.this,
                                Utils.getString(R.string.lost_connection),
                                null, null, Utils.postToUI(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Game2Activity.super.finish();
                                        Utils.startActivity(Game2Activity.this, MainMenuActivity.class);
                                    }
                                }));
                    }
                    else
                    {
                        // The network is back, so the user is told a reconnect is under way. After
                        // a one-second pause the attempt is counted and the socket reconnects. If
                        // it fails, OnNetUnconnected decides whether to repeat this loop.
                        OnNetReconnecting();
                        Log.i(TAG, "retry to connect.");
                        try
                        {
                            Thread.sleep(1000);
                        } catch (InterruptedException e)
                        {
                            return;
                        }
                        num_reconnect++;
                        TXSocketManager.getInstance().reConnectServer();
                    }
                }
            });
            // The waiting message is shown on the calling thread while the background thread
            // polls.
            loadingView.setString(Utils.getString(R.string.wait_network));
            loadingView.setVisible(true);
        }
    }

    @Override
    public void OnNetReconnected()
    {
        // Clears the retry bookkeeping so a future loss starts a fresh count. The server is then
        // asked through reconnect() to restore the table state.
        super.OnNetReconnected();
        num_reconnect = 0;
        wait_reconnect = false;
        if (loadingView != null)
        {
            loadingView.setVisible(false);
        }
        TXSocketManager.getInstance().reconnect();
    }

    @Override
    public void OnUserLeaveTable()
    {

    }

    @Override
    public void OnReconnect(byte result, int seatId)
    {
        // Result 2 sets LOST, so the next connection loss shows the dialog instead of retrying.
        if (result == 2)
        {
            game_status = STATUS_LOST;
        }
    }

    /**
     * Saves the chat, spectator, sound and snap-button settings from DataCenter back into the user
     * data, but only while the user is still logged in.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SlotsWidget.destroy(_cv);
        PayUtil.onDestroy(this);
        if (HoldemServerApi.getInstance().getUserData().isLogin())
        {
            HoldemServerApi hsa = HoldemServerApi.getInstance();
            hsa.getUserData().setBlockAllChat(DataCenter.blockAllChat);
            hsa.getUserData().setBlockSpecator(DataCenter.blockSpecator);
            hsa.getUserData().setVerbit(DataCenter.verbit);
            hsa.getUserData().setPlayingSound(DataCenter.playingSound);
            hsa.getUserData().setShowSnapButton(DataCenter.show_snap_button);
        }
    }

    /**
     * Dispatches on the order values set in onCreateOptionsMenu: 0 stands up, 1 opens the block
     * list, 2 opens the chips panel, 3 opens the invite screen and 4 opens settings. Two separate
     * if-chains test the order, so one item can trigger work in both.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        if (item.getOrder() == 1)
        {
        }
        else if (item.getOrder() == 2)
        {
            showGitChips();
        }
        else if (item.getOrder() == 3)
        {
            // Sets PKActivity.normalBack before the invite screen starts.
            PKActivity.normalBack = true;
            Intent intent = new Intent(this, InviteFriendActivity.class);
            startActivity(intent);
        }

        if (item.getOrder() == 0)
        {
            TXSocketManager.getInstance().userLeaveSeat();
        }
        else if (item.getOrder() == 1)
        {
            clickBlock();
        }
        else if (item.getOrder() == 2)
        {
        }
        else if (item.getOrder() == 3)
        {
        }
        else if (item.getOrder() == 4)
        {
            // The chat and block panels are hidden first so settings is the only panel shown.
            if (chatTextLayout != null)
            {
                chatTextLayout.disappearChatTextLayout();
            }

            if (blockChatLayout != null)
            {
                blockChatLayout.disappearBlockChatTextLayout();
            }

            if (settingLayout != null)
            {
                settingLayout.appearSettingLayout();
            }

        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Re-applies fullscreen, since showing the menu can bring back the system bars.
     */
    @Override
    public void onOptionsMenuClosed(Menu menu)
    {
        Utils.setFullscreen(this);
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Does nothing while the chat panel is visible, or before OnGetGameTableInfo has created the
     * block panel. Otherwise it rebuilds the block panel from a copy of the table's user list, so
     * the loop works on a snapshot.
     */
    public void clickBlock()
    {
        if (chatTextLayout != null && chatTextLayout.isVisible())
        {
            return;
        }

        if (blockChatLayout != null && !blockChatLayout.isVisible())
        {
            ArrayList<CProfileData> list = new ArrayList<CProfileData>(gameUi.getTableData().gameTable.userList);
            blockChatLayout.removeAllUser();

            for (CProfileData p : list)
            {
                blockChatLayout.addUser(p.seatID, p.userName, p.userID);
            }
            blockChatLayout.appearBlockChatTextLayout();

        }
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {

        // The stand-up item is enabled only when the player holds a seat.
        if (DataCenter.profile.seatID == -1)
        {
            menu.getItem(0).setEnabled(false);
        }
        else
        {
            menu.getItem(0).setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The order argument (0 to 4) is the value onMenuItemSelected tests, so changing an order
        // changes what the item does.
        menu.add(0, 0, 0,
                getResources().getString(R.string.gametable_menu_standup));
        menu.add(0, 1, 1,
                getResources().getString(R.string.gametable_menu_block));
        menu.add(0, 2, 2,
                getResources().getString(R.string.gametable_menu_getchips));
        menu.add(0, 3, 3,
                getResources().getString(R.string.gametable_menu_invite));
        menu.add(0, 4, 4,
                getResources().getString(R.string.gametable_menu_settings));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cached chips panel. It is created on first use and reused afterwards.
     */
    private CheckIfNeedTempOpenCloseAdapter getChipsView;

    /**
     * Reuses the cached panel when there is one: it is re-attached if something removed it from
     * the container, and registered again if the list pruned it. The first call inflates the chips
     * layout into a wrapper sized from dimension resources. A GetChipsTab is attached to that view
     * and kept as the wrapper's tag.
     */
    public void showGitChips()
    {
        if (getChipsView != null)
        {
            if (getChipsView.getParent() != null)
            {
                getChipsView.setVisibility(View.VISIBLE);
            }
            else
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                _cv.addView(getChipsView, lp);
            }
            getChipsView.show();
            if (!needTempOpenCloses.contains(getChipsView))
            {
                needTempOpenCloses.add(getChipsView);
            }
        }
        else
        {
            View v = LayoutInflater.from(this).inflate(R.layout.get_chips, null);
            final CheckIfNeedTempOpenCloseAdapter vg = new CheckIfNeedTempOpenCloseAdapter(this,
                    getResources().getDimension(R.dimen.game_chips_width),
                    getResources().getDimension(R.dimen.game_chips_height));
            vg.addContentView(v);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            _cv.addView(vg, lp);
            vg.show();
            GetChipsTab tab = new GetChipsTab(this, v);
            tab.show();
            vg.setTag(tab);
            getChipsView = vg;
            needTempOpenCloses.add(vg);
        }
    }

    /**
     * Cached profile panel, shared by all players. Each showing retargets it to the clicked user.
     */
    private CheckIfNeedTempOpenCloseAdapter userProfile;

    /**
     * The same reuse-or-create pattern as showGitChips. On reuse only the user id changes. On
     * first creation the profile view's close function is wired to close its wrapper.
     */
    private void showUserProfile(long user_id)
    {
        if (userProfile != null)
        {
            if (userProfile.getParent() != null)
            {
                userProfile.setVisibility(View.VISIBLE);
            }
            else
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                _cv.addView(userProfile, lp);
            }
            userProfile.show();
            UserProfileView v = (UserProfileView) userProfile.getWrapView();
            v.setUserId(user_id);
            if (!needTempOpenCloses.contains(userProfile))
            {
                needTempOpenCloses.add(userProfile);
            }
        }
        else
        {
            UserProfileView v = new UserProfileView(this);
            v.setUserId(user_id);
            final CheckIfNeedTempOpenCloseAdapter vg = new CheckIfNeedTempOpenCloseAdapter(this);
            vg.addContentView(v);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            _cv.addView(vg, lp);
            vg.show();
            v.setCloseFun(new Runnable()
            {
                @Override
                public void run()
                {
                    vg.close();
                }
            });
            userProfile = vg;
            needTempOpenCloses.add(vg);
        }
    }

    /**
     * Stays null until OnGetGameTableInfo builds it, because the block list needs the table's
     * players.
     */
    private BlockChatLayout blockChatLayout = null;

    protected ChatTextLayout chatTextLayout = null;
    private SettingLayout settingLayout = null;

    /**
     * Toggles the chat panel between shown and hidden. Nothing happens while it is null.
     */
    public void clickChat()
    {
        if (chatTextLayout != null)
        {
            if (chatTextLayout.isVisible())
            {
                chatTextLayout.disappearChatTextLayout();
            }
            else
            {
                chatTextLayout.appearChatTextLayout();
            }

        }

    }

    /**
     * Overlay panels that the back key closes, that OnRequestACMD temporarily closes on the
     * player's turn and that OnForwardACMD reopens afterwards. Entries whose view was detached are
     * pruned lazily during those walks.
     */
    protected ArrayList<CheckIfNeedTempOpenClose> needTempOpenCloses = new ArrayList<CheckIfNeedTempOpenClose>();
    /**
     * A Handler made with no arguments binds to the thread that constructs the activity. The
     * socket callbacks use it to move view work onto that thread.
     */
    private Handler handler = new Handler();
    protected LoadingView loadingView = null;

    /**
     * Drops messages when all chat is blocked or the sender's user id is in DataCenter.blockList.
     * The user's own lines are wrapped in a green font tag and parsed as HTML. Other lines are
     * appended as plain "name:text"; for example, name "P1" and data "hi" give "P1:hi".
     */
    @Override
    public void OnChat(final int userID, int seatID, final String data, final String name)
    {
        if (!DataCenter.blockAllChat)
        {
            if (!DataCenter.blockList.contains(userID))
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (chatTextLayout != null)
                        {
                            if (userID == DataCenter.profile.userID)
                            {
                                Spanned txt = Html.fromHtml(
                                        "<font color='#30ff43'>" + name + ":" + data + "</font>");
                                chatTextLayout.appendChatText(txt);
                            }
                            else
                            {
                                chatTextLayout.appendChatText(name + ":" + data);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Updates the unread badge through the handler, since this callback may arrive on another
     * thread.
     */
    @Override
    public void onMessage(final int unreadCount)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                messageTip.setMessageCount(unreadCount);
            }
        });
    }

    /**
     * A result of 1 means the join succeeded and nothing is done. For the error code "00033" a
     * two-button dialog is shown: one button closes the table and opens GetChipsActivity, the
     * other returns to the main menu. Any other failure goes to tableIsFull.
     */
    @Override
    public void OnJoinTable(int result, String error)
    {
        if (result != 1)
        {
            if ("00033".equals(error))
            {
                Utils.showMessage(
                        this,
                        Utils.getString(R.string.vip_title),
                        Utils.getString(R.string.vip_limit),
                        Utils.getString(R.string.vip_get_chips),
                        Utils.getString(R.string.vip_cancel),
                        Utils.postToUI(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                HoldemServerApi.getInstance().setNeedUpdateInfo(true);
                                Game2Activity.super.finish();
                                Intent intent = new Intent(
                                        Game2Activity.this,
                                        GetChipsActivity.class);
                                startActivity(intent);
                            }
                        }),
                        Utils.postToUI(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Game2Activity.super.finish();
                                Utils.startActivity(Game2Activity.this, MainMenuActivity.class);
                            }
                        }),
                        null);
            }
            else
            {
                tableIsFull();
            }
        }
    }

    /**
     * The status selects the dialog text, with statuses 2 to 5 each getting their own text; other
     * values leave the content null. The watch action stays null. For status 1 the watch label is
     * removed and the back action becomes a no-op. Dismissing then runs realBack and leaves the
     * table, and the coin prize is formatted into the message.
     */
    @Override
    public void onSitNGoResult(byte rank, byte status, int coins)
    {
        String title = Utils.getString(R.string.sitngo_result_other_title);
        String content = null;
        String backLb = Utils.getString(R.string.sitngo_result_button_back);
        String watchLb = Utils.getString(R.string.sitngo_result_button_watch);
        Runnable backRl = Utils.postToUI(new Runnable()
        {
            @Override
            public void run()
            {
                realBack();
            }
        });
        Runnable watchRl = null;
        Runnable dismRl = Utils.nullRun;

        switch (status)
        {
            case 1:
                title = Utils.getString(R.string.sitngo_result_first_title);
                content = Utils.getString(R.string.sitngo_result_1st_content,
                                          Utils.formatCoinAll(coins));
                watchLb = null;
                dismRl = backRl;
                backRl = Utils.nullRun;
                break;
            case 2:
                content = Utils.getString(R.string.sitngo_result_2nd_content);
                break;
            case 3:
                content = Utils.getString(R.string.sitngo_result_3rd_content);
                break;
            case 4:
                content = Utils.getString(R.string.sitngo_result_4th_content);
                break;
            case 5:
                content = Utils.getString(R.string.sitngo_result_5th_content);
                break;
        }
        Utils.showMessage(this,
                          title,
                          content,
                          watchLb,
                          backLb,
                          watchRl,
                          backRl,
                          dismRl);
    }

    @Override
    public void onJoinSitNGo(byte result, int seatId, String error)
    {
        // Result 2 is handled as a full table, and RESULT_LOW_CHIPS sends the user out of the
        // table to the chips screen. Other results are ignored.
        if (result == 2)
        {
            tableIsFull();
        }
        else if (result == RESULT_LOW_CHIPS)
        {
            showNotEnoughChips(false);
        }
    }

    @Override
    public void OnQuickJoin(int result, int seatId)
    {
        // The same routing as onJoinSitNGo: low chips leaves for the chips screen, and result 2 is
        // handled as a full table.
        if (result == RESULT_LOW_CHIPS)
        {
            showNotEnoughChips(false);
        }
        else if (result == 2)
        {
            tableIsFull();
        }
    }

    /**
     * Shows a single-OK join-failure dialog. Its last runnable is realBack, so dismissing it
     * leaves the table.
     */
    private void tableIsFull()
    {
        Utils.showMessage(this,
                          Utils.getString(R.string.join_table_title),
                          Utils.getString(R.string.join_table_fail),
                          Utils.getString(R.string.ok),
                          null, null, null,
                          Utils.postToUI(new Runnable()
                          {
                              @Override
                              public void run()
                              {
                                  realBack();
                              }
                          }));
    }

    @Override
    public void OnJoinSeat(int result, int seatId, String error)
    {
        // Low chips on taking a seat opens the in-table chips panel (interShow true), so the user
        // stays at the table. Result 2 with error "1003" shows a limit message and also stays.
        // Other result 2 errors leave through tableIsFull.
        if (result == RESULT_LOW_CHIPS)
        {
            showNotEnoughChips(true);
        }
        else if (result == 2)
        {
            if (StringUtils.isNotBlank(error) && "1003".equals(error))
            {
                Utils.showMessage(this,
                                  Utils.getString(R.string.join_table_title),
                                  Utils.getString(R.string.join_limit),
                                  Utils.getString(R.string.ok),
                                  null, null, null,
                                  Utils.nullRun);
            }
            else
            {
                tableIsFull();
            }
        }
    }

    /**
     * With interShow true, confirming opens the chips panel inside the table. With false, it flags
     * the profile for refresh, closes this activity and opens GetChipsActivity. Cancel does
     * nothing either way.
     */
    private void showNotEnoughChips(final boolean interShow)
    {
        Runnable call;
        if (interShow)
        {
            call = Utils.postToUI(new Runnable()
            {
                @Override
                public void run()
                {
                    showGitChips();
                }
            });
        }
        else
        {
            call = Utils.postToUI(new Runnable()
            {
                @Override
                public void run()
                {
                    HoldemServerApi.getInstance().setNeedUpdateInfo(true);
                    Game2Activity.super.finish();
                    Intent intent = new Intent(Game2Activity.this,
                            GetChipsActivity.class);
                    startActivity(intent);
                }
            });
        }
        Utils.showMessage(this,
                          Utils.getString(R.string.chips_not_enough_title),
                          Utils.getString(R.string.chips_not_enough_content),
                          Utils.getString(R.string.chips_not_enough_ok),
                          Utils.getString(R.string.chips_not_enough_cancel),
                          call,
                          Utils.nullRun,
                          null
        );
    }

    @Override
    public void OnNetUnconnected()
    {

        // Keeps retrying through OnNetLostConnection while a wait is active and fewer than 4
        // attempts were made. For example, after the fourth failed attempt num_reconnect is 4, so
        // the retry stops and the dialog that returns to the main menu is shown. With no wait
        // active and 3 or fewer attempts, the event is ignored.
        if (wait_reconnect && num_reconnect < 4)
        {
            OnNetLostConnection();
        }
        else
        {
            if (num_reconnect > 3)
            {
                Runnable call = Utils.postToUI(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        HoldemServerApi.getInstance().setNeedUpdateInfo(true);
                        Game2Activity.super.finish();
                        Intent intent = new Intent(Game2Activity.this,
                                MainMenuActivity.class);
                        startActivity(intent);
                    }
                });
                Utils.showMessage(this, "You have lost connection!", null, null, call);
            }

        }
    }

    @Override
    public void OnGetGameTableInfo(ITXSocketManager.GameTable gameTable)
    {
        // Table data means the join finished, so the loading overlay is hidden and PositionUtil
        // learns the seat count.
        loadingView.setVisible(false);
        PositionUtil.setTableMaxPlayer(gameTable.supportMaxPlayer);
        if (blockChatLayout == null)
        {
            blockChatLayout = new BlockChatLayout(this);
            blockChatLayout.setVisible(false);
            // Adding the block panel is posted through the handler and brought to the front, so it
            // stacks above the overlays already present.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    addToScreen(blockChatLayout);
                    blockChatLayout.bringToFront();
                    needTempOpenCloses.add(blockChatLayout);
                }
            });
        }
    }

    @Override
    public void OnNetConnected()
    {
        // The loading text is posted through the handler, while the join request is sent right
        // away on the calling thread.
        final String game_type = gameUi.getGameType();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (game_type.equals("normal") || game_type.equals("quick"))
                {
                    loadingView.setString(getResources().getString(
                            R.string.gametable_status_joining));
                }
                else
                {
                    loadingView.setString(getResources().getString(
                            R.string.gametable_status_joiningt));
                }
            }
        });
        // Order matters: a pending reconnect takes priority over every join type. "quick" joins
        // any table with the supported seat count. "normal" or a view-only entry joins tableId,
        // which must parse as an int. Anything else joins a sit-n-go of tour_type_value.
        if (reconnect)
        {
            TXSocketManager.getInstance().reconnect();

        }
        else if (game_type.equals("quick"))
        {
            // quick join socket
            TXSocketManager.getInstance()
                    .quickJoin(0, (byte) PositionUtil.getMaxSupportPlayer());
        }
        else if (game_type.equals("normal") || justView)
        {
            TXSocketManager.getInstance().joinTable(
                    Integer.parseInt(tableId));
        }
        else
        {
            TXSocketManager.getInstance().joinSitNGo(tour_type_value);
        }
    }

    /**
     * Cached gift panel, reused for every recipient.
     */
    private CheckIfNeedTempOpenCloseAdapter giftView;

    /**
     * Only seated players may send gifts; others get a notice instead. The seat id is not used,
     * and the panel is shown here rather than in createGiftView.
     */
    @Override
    public void onGiftClick(final int seatId, int userId)
    {
        if (!isAtSeate())
        {
            Utils.showMessage(this,
                    Utils.getString(R.string.buy_gift_title),
                    Utils.getString(R.string.buy_gift_not_at_seat),
                    null, null, null);
        }
        else
        {
            createGiftView(userId, this);
            giftView.show();
        }
    }

    /**
     * Reuse re-attaches the panel if needed, retargets it to the new user and re-registers it if
     * it was pruned. On first creation the observer receives purchase and low-coin events, and the
     * close function routes to closeGiftView. The panel is not shown here.
     */
    private void createGiftView(long userId, GiftListView.BuyGiftObserver observer)
    {
        if (giftView != null)
        {
            if (giftView.getParent() != null)
            {
                giftView.setVisibility(View.VISIBLE);
            }
            else
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                _cv.addView(giftView, lp);
            }
            GiftListView v = (GiftListView) giftView.getWrapView();
            v.setUserId(userId);
            if (!needTempOpenCloses.contains(giftView))
            {
                needTempOpenCloses.add(giftView);
            }
        }
        else
        {
            final CheckIfNeedTempOpenCloseAdapter vg = new CheckIfNeedTempOpenCloseAdapter(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            _cv.addView(vg, lp);
            GiftListView v = new GiftListView(this);
            v.setUserId(userId);
            v.setObserver(observer);
            v.setCloseFunc(new Runnable()
            {
                @Override
                public void run()
                {
                    closeGiftView();
                }
            });
            vg.addContentView(v);
            giftView = vg;
            needTempOpenCloses.add(vg);
        }
    }

    private void closeGiftView()
    {
        if (giftView != null)
        {
            giftView.close();
        }
    }

    /**
     * Reached from the gift panel when coins run short. The in-table chips panel is offered so the
     * user stays at the table.
     */
    @Override
    public void coinNotEnough()
    {
        //显示充值
        showNotEnoughChips(true);
    }

    @Override
    public void onBuyGift(long userId, int giftId)
    {
        // The user id is narrowed from long to int for the socket call.
        TXSocketManager.getInstance().buyGift((int) userId, giftId);
    }

    /**
     * The seat id is not used. The profile is looked up by user id alone.
     */
    @Override
    public void onPlayerClick(int seatId, int userId)
    {
        //弹出个人资料
        showUserProfile(userId);
    }

    @Override
    public void OnForwardACMD(byte cmdId, int chip, int seatId, int userId, int leftChip)
    {
        // Only the user's own action matters. Once it is forwarded, every registered panel may
        // reopen if it was temporarily closed for the turn.
        if (userId == DataCenter.profile.userID)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {

                    for (CheckIfNeedTempOpenClose v : needTempOpenCloses)
                    {
                        v.checkIfNeedTempOpen();
                    }
                }
            });
        }
    }

    @Override
    public void OnRequestACMD(int seatID, int userId, int totalChips, int chips, byte cmdType, int minValue, int maxValue)
    {
        // When the server asks this user to act, attached panels get a chance to close temporarily
        // so the table is visible. Detached entries are pruned in the same backward walk, and the
        // slots widget is checked last.
        if (userId == DataCenter.profile.userID)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    int len = needTempOpenCloses.size();
                    for (int i = len - 1; i > -1; i--)
                    {
                        CheckIfNeedTempOpenClose v = needTempOpenCloses.get(i);
                        if (((View) v).getParent() == null)
                        {
                            needTempOpenCloses.remove(v);
                        }
                        else
                        {
                            v.checkIfNeedTempClose();
                        }
                    }

                    SlotsWidget.checkClose(_cv);
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus changes to the slots widget in the shared container.
        SlotsWidget.windowFocusChanged(_cv, hasFocus);
    }

    @Override
    public void addListener(ActivityForResultListener listener)
    {
        // Replaces any earlier listener, because only one is kept.
        activityForResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are forwarded only when a listener was registered; otherwise they are dropped.
        if (activityForResultListener != null)
        {
            activityForResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
