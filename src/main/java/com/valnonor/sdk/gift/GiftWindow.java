/*
 * Builds the gift panel for the floating window: three radio tabs choose a gift category, a list
 * shows the gifts fetched from the server for that category, and each row lets the user claim a
 * gift or copy its code. The constructor inflates the layout into the static windowView, hands
 * this object to the title bar as its click listener, and initViews starts the first load. Loading
 * and claiming run on AsyncTasks, and their onPostExecute callbacks on the UI thread change the
 * shared gifts list and refresh GiftAdapter. The loadCount counter tags each load so that replies
 * for a tab the user has already left are thrown away.
 */
package com.valnonor.sdk.gift;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.GiftReceiveResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.DensityUtil;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.WindowHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the title bar's back and close clicks through onClick; the list rows use their own
 * listeners created in GiftAdapter.getView.
 */
public class GiftWindow implements View.OnClickListener {
    /**
     * Static, so it holds the layout of whichever GiftWindow was built last; create returns it.
     */
    private static LinearLayout windowView;
    private Context context;
    private LayoutInflater inflater;
    private RadioButton  radioTab2;
    private RadioButton  radioTab3;
    private RadioButton  radioTab1;
    private RadioGroup tabGroup;
    private ListView giftList;
    /**
     * Category sent to the server with each load: 1, 2 or 3, matching the checked tab.
     */
    private int tabType=1;
    /**
     * Backing data for GiftAdapter. It is only changed on the UI thread (tab listener and
     * onPostExecute), so the adapter never sees it half-updated.
     */
    private List<GiftResult.CBean.ListsBean> gifts=new ArrayList<>();
    private GiftAdapter giftAdapter;
    /**
     * Generation counter, bumped once per loadGifts call and compared when results arrive.
     */
    private int loadCount;

    GiftWindow(Context context){
        this.context=context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowView= (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "window_gift"),null);
        WindowHelper.initTitleBar(context,windowView,"",this);
        initViews();
    }
    /**
     * Both branches build a fresh GiftWindow, whose constructor overwrites windowView, so each
     * call returns a new layout with its own tab state and a new first load.
     */
    public static LinearLayout create(Context context){
        if(windowView==null) {
            new GiftWindow(context);
        } else {
            windowView=null;
            new GiftWindow(context);
        }
        return windowView;
    }

    /**
     * setClipToOutline below needs API 21.
     */
    @TargetApi(21)
    private void initViews() {
        tabGroup= (RadioGroup) windowView.findViewById(MResource.getIdByName(context,"","gift_tabs") );
        tabGroup.setClipToOutline(true);
        radioTab1= (RadioButton) windowView.findViewById(MResource.getIdByName(context,"","gift_tab_1"));
        radioTab2= (RadioButton) windowView.findViewById(MResource.getIdByName(context,"","gift_tab_2"));
        radioTab3= (RadioButton) windowView.findViewById(MResource.getIdByName(context,"","gift_tab_3"));
        // Each branch recolors the checked tab orange and the other two grey, then reloads the
        // list for the new category.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if(i==radioTab1.getId()){
                    radioTab1.setBackgroundColor(Color.parseColor("#FF8800"));
                    radioTab1.setTextColor(Color.parseColor("#FFFFFF"));
                    radioTab2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    radioTab2.setTextColor(Color.parseColor("#333333"));
                    radioTab3.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    radioTab3.setTextColor(Color.parseColor("#333333"));

                    tabType=1;
                    // Clearing and notifying before the load makes the old tab's rows disappear at
                    // once; without it, onPostExecute's addAll would append the new category to
                    // the old one.
                    gifts.clear();
                    giftAdapter.notifyDataSetChanged();
                    loadGifts();
                }
                if(i==radioTab2.getId()){
                    radioTab1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    radioTab1.setTextColor(Color.parseColor("#333333"));
                    radioTab2.setTextColor(Color.parseColor("#FFFFFF"));
                    radioTab2.setBackgroundColor(Color.parseColor("#FF8800"));
                    radioTab3.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    radioTab3.setTextColor(Color.parseColor("#333333"));
                    tabType=2;
                    gifts.clear();
                    giftAdapter.notifyDataSetChanged();
                    loadGifts();
                }
                if(i==radioTab3.getId()){
                    radioTab1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    radioTab1.setTextColor(Color.parseColor("#333333"));
                    radioTab2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    radioTab2.setTextColor(Color.parseColor("#333333"));
                    radioTab3.setTextColor(Color.parseColor("#FFFFFF"));
                    radioTab3.setBackgroundColor(Color.parseColor("#FF8800"));
                    tabType=3;
                    gifts.clear();
                    giftAdapter.notifyDataSetChanged();
                    loadGifts();
                }
            }
        });
        // The adapter must exist before loadGifts, because onPostExecute calls
        // giftAdapter.notifyDataSetChanged.
        giftList= (ListView) windowView.findViewById(MResource.getIdByName(context,"","gift_list") );
        giftAdapter=new GiftAdapter();
        giftList.setAdapter(giftAdapter);

        loadGifts();

    }

    public void loadGifts() {
        // Tags this request. For example, if tab 1's load gets load=1 and the user switches to tab
        // 2 (load=2) before it returns, the tab 1 reply sees 1 != 2 and is dropped.
        final int load = ++loadCount;
        new AsyncTask<Void, Void, GiftResult>() {
            @Override
            protected GiftResult doInBackground(Void... voids) {
                GiftResult result = null;
                try {
                    ApiClient client = ApiClient.getInstance(context);
                    // tabType is read when the background work runs, not when loadGifts is called.
                    result = client.getGiftList(ValnonorSDKAppService.userInfo.subUsername,tabType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(GiftResult result) {
                // loadCount is only changed on the UI thread, so comparing it here is consistent
                // with the tab listener.
                if (load != loadCount) {
                    return;
                }
                // A value of 1 in getA() is treated as success; a null result (exception) or any
                // other code leaves the list as it is, with no message.
                if (null != result && 1 == result.getA()) {
                    gifts.addAll(result.getC().getLists());
                    giftAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    public void receiveGift(final String giftId,final int position) {
        // Reads the current generation without incrementing it, so a claim does not cancel a
        // pending list load.
        final int load = loadCount;
        new AsyncTask<Void, Void, GiftReceiveResult>() {
            @Override
            protected GiftReceiveResult doInBackground(Void... voids) {
                GiftReceiveResult result = null;
                try {
                    ApiClient client = ApiClient.getInstance(context);
                    result = client.receiveGift(giftId,ValnonorSDKAppService.gameId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(GiftReceiveResult result) {
                super.onPostExecute(result);
                // Null means the request threw in doInBackground; the claim then fails without
                // feedback.
                if (result == null) {
                    return;
                }
                if (result.getA()==1) {
                    // If the tab changed while the claim was in flight, the list was rebuilt and
                    // position may point to a different gift, so the returned code is not written.
                    if (load != loadCount) {
                        return;
                    }
                    // Storing the code and setting status "1" turns the row into its claimed state
                    // on the next getView.
                    gifts.get(position).setCode(result.getC().getCode());
                    gifts.get(position).setStatus("1");
                    giftAdapter.notifyDataSetChanged();
                }else{

                    // Failure shows the server message from getB(), even if the tab has changed
                    // since the claim started.
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
    @Override
    public void onClick(View v) {
        // IDs are resolved by name at runtime through MResource because the SDK does not use the
        // app's generated R class.
        if (v.getId() == MResource.getIdByName(context, "", "back")) {
            // 返回
            FloatWindowManager.goBack();
        }

        if (v.getId() == MResource.getIdByName(context, "", "close")) {
            // 关闭
            FloatWindowManager.close();
        }
    }

    /**
     * Renders one row per entry in gifts. Every value is read from the list at render time, so
     * changes made by the tasks appear after notifyDataSetChanged.
     */
    class GiftAdapter extends BaseAdapter{

        @Override
        public int getCount() {

            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's click
            // listeners are bound to exactly this position.
            View giftItemView=View.inflate(context,MResource.getIdByName(context, "layout", "window_gift_item"),null);

            TextView giftName= (TextView) giftItemView.findViewById(MResource.getIdByName(context,"","item_gift_name"));
            TextView giftTitle= (TextView) giftItemView.findViewById(MResource.getIdByName(context,"","item_gift_title"));
            TextView code= (TextView) giftItemView.findViewById(MResource.getIdByName(context,"","code"));
            TextView tvVip= (TextView) giftItemView.findViewById(MResource.getIdByName(context,"","tv_vip"));
            TextView fuzhi= (TextView) giftItemView.findViewById(MResource.getIdByName(context,"","item_gift_fuzhi"));
            ProgressBar giftJindu= (ProgressBar) giftItemView.findViewById(MResource.getIdByName(context,"","item_gift_jindu"));
            TextView giftSurplus= (TextView) giftItemView.findViewById(MResource.getIdByName(context,"","item_gift_surplus"));
            LinearLayout giftLayout= (LinearLayout) giftItemView.findViewById(MResource.getIdByName(context,"","item_gift_jindu_layout"));
            giftName.setText(gifts.get(position).getName());
            giftTitle.setText(gifts.get(position).getExcerpt());
            code.setText(gifts.get(position).getCode());
            // Integer percentage of cards left, truncated. For example, 37 left of 120 gives
            // 3700/120 = 30, shown as "30%"; the progress bar shows the same ratio with max
            // card_num.
            giftSurplus.setText(gifts.get(position).getRemain_num()*100/gifts.get(position).getCard_num()+"%");
            giftJindu.setMax(gifts.get(position).getCard_num());
            giftJindu.setProgress(gifts.get(position).getRemain_num());

            // The VIP badge takes precedence; is_tx is only checked when is_vip is not 1, and the
            // badge is 60dp wide here versus 70dp for the is_tx badge.
            if (gifts.get(position).getIs_vip()==1) {
                tvVip.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams vipParams = (RelativeLayout.LayoutParams) tvVip.getLayoutParams();
                vipParams.width= DensityUtil.dip2px(context,60);
                tvVip.setBackgroundResource(MResource.getIdByName(context,"drawable","") );
                tvVip.setText("");
            }else if(gifts.get(position).getIs_tx()==0){
                tvVip.setVisibility(View.GONE);
            }else if(gifts.get(position).getIs_tx()!=0){
                String txString="";
                // Values outside 1 to 6 match no case, so txString keeps its initial value and the
                // badge is still shown.
                switch (gifts.get(position).getIs_tx()){
                    case 1:
                        txString="";
                        break;
                    case 2:
                        txString="";

                        break;
                    case 3:
                        txString="";

                        break;
                    case 4:
                        txString="";

                        break;
                    case 5:
                        txString="";

                        break;
                    case 6:
                        txString="";

                        break;
                }
                tvVip.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams vipParams = (RelativeLayout.LayoutParams) tvVip.getLayoutParams();
                vipParams.width=DensityUtil.dip2px(context,70) ;
                tvVip.setBackgroundResource(MResource.getIdByName(context,"drawable","") );
                tvVip.setText(txString);
            }

            // Status "0" is an unclaimed gift: the code is hidden, the stock bar is shown, and the
            // button claims it.
            if (gifts.get(position).getStatus().equals("0")) {
                code.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                fuzhi.setText("");
                fuzhi.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Passes this row's gift id and position so onPostExecute can update the
                        // same entry in place.
                        receiveGift(gifts.get(position).getGiftid(),position);
                    }
                });
            }else{
                // Any other status shows the code and turns the button into a copy action.
                code.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                fuzhi.setText("复制");
                fuzhi.setTextColor(Color.parseColor("#FF8800"));
                fuzhi.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFE0B2")));
                fuzhi.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the current code of this entry as plain text with the label
                        // "simple text".
                        cmb.setPrimaryClip(ClipData.newPlainText("simple text", gifts.get(position).getCode()));
                        Toast.makeText(context, "复制成功，请尽快使用",  Toast.LENGTH_LONG).show();
                    }
                });
            }
            return giftItemView;
        }
    }
}
