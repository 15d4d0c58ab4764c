/*
 * Shows one author's profile and a paged grid of that author's travel experiences. The author id
 * arrives as an intent extra set by enter. initData fetches the author profile and the follow
 * status, and initActivity reads the fetched profile before it starts paging experiences into a
 * two-column staggered grid whose first cell is a full-width header. Scrolling fades the title in
 * over 48dp and loads the next page at the bottom. A navigation button follows or unfollows the
 * author through the favorite create and delete endpoints, and posts a refresh event when that
 * succeeds.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerCommonAdapter;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.base.UniversalItemDecoration;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ExperienceAuthorBean;
import com.talnono.znm.bean.FavoriteBean;
import com.talnono.znm.bean.UserExperienceListBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.ExperienceVeiw;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExperienceAuthorActivity  extends BaseProgressActivity {

    /**
     * Created on the first experience request and reused for every later page, so all pages share
     * one listener.
     */
    private ZnmHttpQuery query;

    /**
     * Set only when requestData succeeds. initActivity, the share button and the header row all
     * read it, so it must be non-null by the time they run.
     */
    private ExperienceAuthorBean.DataBean authorInfo;

    private TextView titleText;

    private RecyclerView experienceRecycler;

    private RecyclerCommonAdapter<UserExperienceListBean.ListBean> adapter;

    private TextView attentionText;

    private String authorId;

    /**
     * Whether the current user follows this author. It chooses the create or delete endpoint in
     * changeAttentionStatus, and both network callbacks set it.
     */
    private boolean attentioned = false;

    /**
     * Backing list shared with the adapter. Index 0 holds null as the header placeholder, and
     * pages are appended after it.
     */
    private List<UserExperienceListBean.ListBean> experienceListData = new ArrayList<>();

    /**
     * Running sum of vertical scroll deltas in pixels. It drives the title fade and tells a real
     * scroll apart from the first layout.
     */
    private int scrollY = 0;

    /**
     * True while a next-page request is in flight; both callbacks of the experience query reset
     * it.
     */
    private boolean loadingMore = false;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_experience_author_layout;
    }

    @Override
    protected void getViews() {
        titleText = navigationBar.getTitleText();
        experienceRecycler = (RecyclerView)findViewById(R.id.experience_recycler);
    }

    @Override
    protected void initData() {
        super.initData();

        // The null entry is the header slot. getItemViewType maps it to -1, so onCreateViewHolder
        // inflates the author header for it.
        experienceListData.add(null);

        // requestData reads authorId from the intent, so it must run before checkAttentionStatus,
        // which puts authorId into its URL.
        requestData();

        checkAttentionStatus();
    }

    @Override
    protected void initActivity() {

        requestExperienceData();

        // authorInfo must already be set here.
        titleText.setText(authorInfo.user_nickname);

        // Starts fully transparent; the scroll listener raises the alpha.
        titleText.setAlpha(0);


        initNavigator();

        final int scrollRange = AndroidPlatformUtil.dpToPx(48);


        experienceRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY+=dy;

                // Example: scrollRange is 48dp, so after 24dp of scrolling alpha is 0.5, and from
                // 48dp on it is clamped to 1.
                float alpha = scrollY*1.0f/scrollRange;
                alpha = alpha>1?1:alpha;

                LogUtil.i("scrollY=="+scrollY+" alpha=="+alpha);

                titleText.setAlpha(alpha);

                // Reaching the bottom loads the next page. scrollY>0 stops this from firing on a
                // first layout that is too short to scroll. No further page is requested until the
                // previous one has answered.
                if(!recyclerView.canScrollVertically(1)&&scrollY>0&&!loadingMore){

                    loadingMore = true;
                    // The page number is advanced before the request. The callbacks step it back
                    // when the server returns no more items.
                    currentPage++;
                    requestExperienceData();
                }

            }
        });


        // Builds the grid if no page has arrived yet; otherwise it only refreshes the grid.
        setExperienceAdapter();
    }


    /**
     * Opens the screen for one author. requestData reads the id back under the same "authorId"
     * key.
     */
    public static void enter(Context context,String authorId){

        Intent intent = new Intent(context,ExperienceAuthorActivity.class);

        intent.putExtra("authorId",authorId);

        context.startActivity(intent);
    }



    private void initNavigator() {

        navigationBar.setRightIconAndClickListener(R.drawable.nav_share_b1_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShareActivity.enter(mContext,authorInfo.user_nickname,authorInfo.user_sign,authorInfo.share_page,authorInfo.user_icon);
            }
        });

        // Selected text uses one color and the default state another, so calling setSelected
        // switches the follow button's look.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                {android.R.attr.state_selected},
                {},
        }, new int[]{
                ContextCompat.getColor(this, R.color.b1),
                ContextCompat.getColor(this, R.color.z1),
        });

        attentionText = navigationBar.getRightText();
        attentionText.setPadding(0,0,0,0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attentionText.getLayoutParams();

        params.width = AndroidPlatformUtil.dpToPx(60);
        params.height = AndroidPlatformUtil.dpToPx(26);
        params.rightMargin = AndroidPlatformUtil.dpToPx(56);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        attentionText.setLayoutParams(params);

        // This reflects attentioned at the moment the UI is built. If checkAttentionStatus answers
        // later, it refreshes this label itself.
        if(attentioned){
            attentionText.setText("已关注");
        }else{
            attentionText.setText("关注");
        }

        attentionText.setSelected(attentioned);

        attentionText.setTextSize(14);
        attentionText.setTextColor(colorStateList);
        attentionText.setTypeface(Typeface.DEFAULT);

        ViewBgUtils.setSelectorBg(attentionText, android.R.attr.state_selected,
                0, new int[]{0, 0},
                new int[]{
                        ContextCompat.getColor(this, R.color.z1),
                        Color.parseColor("#e8e8e8"),
                },
                AndroidPlatformUtil.dpToPx(1),
                AndroidPlatformUtil.dpToPx(13));

        attentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeAttentionStatus();
            }
        });
    }


    /**
     * Sends create when not following and delete when following, both with type 5. Only a reply
     * with code 1 flips the button, and the new state comes from the button's current selection.
     * Example: the user is following and taps; delete succeeds, selection becomes false, and the
     * label goes back to 关注.
     */
    private void changeAttentionStatus() {


        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<BaseProtocolBean>(ExperienceAuthorActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int code, String msg) {

                ToastUtil.show(mContext,msg);
            }

            @Override
            public void onFinish(BaseProtocolBean tBaseProtocolBean) {

                if(tBaseProtocolBean.code==1){


                    attentioned = !attentionText.isSelected();
                    attentionText.setSelected(attentioned);

                    if(attentionText.isSelected()){
                        attentionText.setText("已关注");
                    }else{
                        attentionText.setText("关注");
                    }
                    // Other screens that subscribe to RefreshFavoriteListEvent reload their
                    // favorite lists on this event.
                    EventBus.getDefault().post(new EventBusModel.RefreshFavoriteListEvent());

                }else{
                    ToastUtil.show(mContext,tBaseProtocolBean.msg);
                }
            }
        });

        String url = String.format(attentioned?"userFavorite/delete?target_id=%s&type=%d":"userFavorite/create?target_id=%s&type=%d",authorId, 5);

        query.doGetQuery(ServerConfig.urlWithSuffix(url));

    }


    /**
     * Asks whether this author is already followed; errors are ignored, so attentioned stays
     * false. attentionText is null until initNavigator runs, so a reply that comes first only sets
     * attentioned, which initNavigator then reads.
     */
    private void checkAttentionStatus() {


        ZnmHttpQuery<FavoriteBean> query = new ZnmHttpQuery<FavoriteBean>(ExperienceAuthorActivity.this, FavoriteBean.class, new BaseHttpQuery.OnQueryFinishListener<FavoriteBean>() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onFinish(FavoriteBean tFavoriteBean) {

                if(tFavoriteBean.data!=null){


                    attentioned = tFavoriteBean.data.exists;

                    if(attentionText!=null){
                        attentionText.setSelected(attentioned);
                        attentionText.setText(attentioned?"已关注":"关注");
                    }

                }

            }
        });

        String url = String.format("userFavorite/exists?target_id=%s&type=%s",authorId, 5);

        query.doGetQuery(ServerConfig.urlWithSuffix(url));

    }



    /**
     * Loads the author profile and stores it in authorInfo on success. It reports STATE_CONTENT,
     * STATE_NO_DATA or STATE_NETWORK_ERROR through notifyLoadFinish.
     */
    private void requestData() {

        authorId = getIntent().getStringExtra("authorId");

        ZnmHttpQuery<ExperienceAuthorBean> query = new ZnmHttpQuery<ExperienceAuthorBean>(ExperienceAuthorActivity.this, ExperienceAuthorBean.class, new BaseHttpQuery.OnQueryFinishListener<ExperienceAuthorBean>() {
            @Override
            public void onError(int code, String msg) {

                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(ExperienceAuthorBean experienceAuthorBean) {


                if(experienceAuthorBean.data!=null){

                    authorInfo = experienceAuthorBean.data;

                    notifyLoadFinish(STATE_CONTENT);

                }else{
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }
        });

        String url = String.format("travelJournal/authorInfo?user_id=%s",authorId);

        query.doGetQuery(ServerConfig.urlWithSuffix(url));

    }

    /**
     * Requests page currentPage of the author's experiences.
     */
    private void requestExperienceData() {

        if(query==null){

            query = new ZnmHttpQuery<>(this, UserExperienceListBean.class, new BaseHttpQuery.OnQueryFinishListener<UserExperienceListBean>() {
                @Override
                public void onError(int code, String msg) {

                    loadingMore = false;

                    // An error with code 0 is handled like an empty page: past the first page it
                    // undoes the increment and tells the user there are no more experiences.
                    if (code == 0) {

                        if(currentPage>1){

                            currentPage--;
                            ToastUtil.show(mContext,"没有更多旅行经验了~");

                        }
                    }
                }

                @Override
                public void onFinish(UserExperienceListBean beanList) {
                    loadingMore = false;
                    if (beanList.data!=null&&!ListUtils.isEmpty(beanList.data.list)) {

                        // New items are appended after the header slot and the earlier pages, so
                        // index 0 stays null.
                        experienceListData.addAll(beanList.data.list);

                        setExperienceAdapter();
                    } else {

                        // Example: page 3 comes back empty, so currentPage returns to 2 and the
                        // next bottom scroll asks for page 3 again. An empty first page leaves
                        // only the header in the grid.
                        if(currentPage>1) {

                            currentPage--;
                            ToastUtil.show(mContext, "没有更多旅行经验了~");
                        }
                    }
                }
            });        }

        String url = String.format("travelJournal/authorList?user_id=%s&page=%s",authorId,currentPage);

        query.doGetQuery(ServerConfig.urlWithSuffix(url));

    }

    /**
     * The first call sets up the two-column grid, its spacing and the adapter. Every later call
     * only notifies the adapter, which shares experienceListData and so sees the appended items.
     */
    private void setExperienceAdapter() {

        if(adapter==null){

            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

            experienceRecycler.setLayoutManager(staggeredGridLayoutManager);

            int mHeightSpan = AndroidPlatformUtil.dpToPx(6);

            UniversalItemDecoration ud = new UniversalItemDecoration(1,mHeightSpan,mHeightSpan*2,false);
            experienceRecycler.addItemDecoration(ud);

            adapter = new RecyclerCommonAdapter<UserExperienceListBean.ListBean>(ExperienceAuthorActivity.this,experienceListData, R.layout.item_home_experience_layout) {
                @Override
                public int getItemViewType(int position) {


                    // Null marks the header; every other entry keeps the base adapter's type.
                    if(experienceListData.get(position)==null){
                        return -1;
                    }

                    return super.getItemViewType(position);
                }

                @Override
                public void convert(RecyclerViewHolder viewHolder, UserExperienceListBean.ListBean experience, int position) {

                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) viewHolder.getContentView().getLayoutParams();

                    // Entries of type 0 are experience cards and take one column. Anything else is
                    // the header, which spans both columns.
                    if(getItemViewType(position)==0){



                        params.setFullSpan(false);

                        ExperienceVeiw.setContentInfo(ExperienceAuthorActivity.this.mContext,viewHolder,experience);

                    }else{

                        params.setFullSpan(true);

                        viewHolder.setImageResource(R.id.author_icon,authorInfo.user_icon,true);

                        viewHolder.setText(R.id.author_name_text,authorInfo.user_nickname);

                        // The signature line is shown only when the author has a non-empty
                        // signature.
                        if(!TextUtils.isEmpty(authorInfo.user_sign)){

                            viewHolder.setVisible(R.id.author_autograph_text,true);

                            viewHolder.setText(R.id.author_autograph_text,authorInfo.user_sign);

                        }else{
                            viewHolder.setVisible(R.id.author_autograph_text,false);
                        }

                        

                    }
                }

                @Override
                public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                    // Matches getItemViewType: type 0 uses the adapter's item layout, and any
                    // other type uses the header layout.
                    if(viewType==0){

                        return super.onCreateViewHolder(parent,viewType);
                    }else{

                        return createBaseViewHolder(parent, R.layout.header_experience_author_layout);
                    }

                }


            };

            experienceRecycler.setAdapter(adapter);

        }else{
            adapter.notifyDataSetChanged();
        }


    }


}
