/*
 * Shows a two-pane recipe picker for one cook. A request keyed by cookid returns tags that each
 * carry a recipe list; the left list shows the tags and the right sticky list shows all their
 * recipes flattened in tag order. listIndex records where each tag's recipes start in that flat
 * list and links the panes both ways: tapping a tag scrolls the right list to its start, and when
 * scrolling stops the left selection follows the first visible recipe. Search text is posted on
 * the EventBus, and outside callers change selection flags through the two update methods once the
 * load has finished.
 */
package com.example.idachuappone.cook.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.idachuappone.BaseFragment;
import com.example.idachuappone.R;
import com.example.idachuappone.adapter.CookSelectGreedAdapter;
import com.example.idachuappone.adapter.CookSelectGreedTagAdapter;
import com.example.idachuappone.cook.entity.SelectGreedRecipe;
import com.example.idachuappone.cook.entity.SelectGreedTag;
import com.example.idachuappone.index.entity.MyEvents;
import com.example.idachuappone.ui.StickyListHeadersListView;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragCookSelectGreed extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.lv_left)
    private ListView lv_left;
    @ViewInject(R.id.lv_right)
    private StickyListHeadersListView lv_right;
    private CookSelectGreedTagAdapter cookSelectGreedTagAdapter;
    private String cookid;
    /**
     * Flat list of every recipe of every tag, built in onSuccess; it is null until the first
     * successful load, so the update methods and the adapter callback must not run before then.
     */
    private List<SelectGreedRecipe> selectGreedRecipes;
    private CookSelectGreedAdapter cookSelectGreedAdapter;
    /**
     * One entry per tag holding the flat-list position of that tag's first recipe, so entry i
     * belongs to the i-th tag.
     */
    private List<Integer> listIndex;
    protected List<SelectGreedTag> selectGreedTags;
    /**
     * Handed to the right adapter once in initView; being an int it is copied at that moment, so
     * it must be set before onCreateView for the adapter to see it.
     */
    public int recipe_num_many;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //获取bundle
            Bundle bundle = getArguments();
            //获取bundle中数据
            cookid = bundle.getString("cookid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_cook_select_greed, container, false);
        ViewUtils.inject(this, view);
        // initView must run before initData so that both adapters exist when the response callback
        // fills them.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        showDialogLoading();
        NetUtil.get(getActivity(), "http://www.recipes.example/api/recipe/wharehouse/" + cookid, 100, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Skips all UI work when the response arrives after the fragment has left its
                // activity.
                if (getActivity() == null) return;
                dismissDialogLoading();
                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                // Only code 10000 counts as success; any other code shows the server's error text.
                if (10000 == jsonObject.getIntValue("code")) {
                    selectGreedTags = JSON.parseArray(jsonObject.getString("data"), SelectGreedTag.class);
                    cookSelectGreedTagAdapter.updateViewData(selectGreedTags, true);
                    selectGreedRecipes = new ArrayList<SelectGreedRecipe>();
                    listIndex = new ArrayList<Integer>();
                    int sum = 0;
                    for (int i = 0; i < selectGreedTags.size(); i++) {
                        selectGreedRecipes.addAll(selectGreedTags.get(i).getRecipe());
                        // Each start is the running sum of the earlier tags' sizes: tags with 3, 2
                        // and 4 recipes give a 9-item flat list and listIndex [0, 3, 5].
                        listIndex.add(sum);
                        sum += selectGreedTags.get(i).getRecipe().size();
                    }
                    cookSelectGreedAdapter.setLists(selectGreedRecipes);
                } else {
                    MainToast.show(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) return;
                dismissDialogLoading();
                MainToast.show(getActivity(), getString(R.string.netFail), Toast.LENGTH_SHORT);
            }
        });
    }

    private void initView(View view) {
        //设置提示内容开头部分的图片
        CharSequence s = "\u2605  搜索喜欢的菜品或食菜";
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        String rexgString = "\u2605";
        // Each occurrence of the marker character in the hint is replaced by the search icon
        // image, so the hint shows the icon before the prompt.
        Pattern pattern = Pattern.compile(rexgString);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            ssb.setSpan(new ImageSpan(getActivity(), R.drawable.icon_search_select_greed), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        et_search.setHint(ssb);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only plain spaces are stripped for the emptiness check, so input such as "
                    // " shows the prompt toast and the key is consumed by returning true.
                    if (et_search.getText().toString().replace(" ", "").length() == 0) {
                        MainToast.show(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT);
                        return true;
                    } else {
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                        // The event carries the raw text, not the space-stripped one, to any
                        // subscriber on the default EventBus.
                        MyEvents myEvents = new MyEvents("FragCookSelectGreed_et_search", et_search.getText().toString());
                        EventBus.getDefault().post(myEvents);
                    }
                }
                // Returning false for other keys and after posting a search leaves the EditText's
                // default key handling in place.
                return false;
            }
        });
        cookSelectGreedTagAdapter = new CookSelectGreedTagAdapter(getActivity(), R.layout.simple_cook_select_tag_item);
        lv_left.setAdapter(cookSelectGreedTagAdapter);
        lv_left.setOnItemClickListener(this);

        cookSelectGreedAdapter = new CookSelectGreedAdapter(getActivity());
        cookSelectGreedAdapter.setRecipe_num_many(recipe_num_many);
        cookSelectGreedAdapter.setCallBack(new CookSelectGreedAdapter.CallBack() {
            @Override
            public void imgSelect(int position, SelectGreedRecipe selectGreedRecipe) {
                // The adapter reports a changed recipe with its flat-list position; the entry is
                // replaced and the whole list handed back to the adapter.
                selectGreedRecipes.set(position, selectGreedRecipe);
                cookSelectGreedAdapter.setLists(selectGreedRecipes);
            }
        });
        lv_right.setAdapter(cookSelectGreedAdapter);
        //滚动停止时同步左侧分类的选中项
        lv_right.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE://当前屏幕停止滚动
                        int index = 0;
                        // listIndex is null before the first successful load, so scrolling then
                        // leaves the left selection unchanged.
                        if (listIndex != null) {
                            for (int i = 0; i < listIndex.size(); i++) {
                                // Keeps the last tag whose start is at or before the first visible
                                // row: with listIndex [0, 3, 5] and first visible position 4 the
                                // loop ends with index 1.
                                if (view.getFirstVisiblePosition() >= listIndex.get(i)) {
                                    index = i;
                                }
                            }
                            cookSelectGreedTagAdapter.setIndex(index);
                            cookSelectGreedTagAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //外部调用方法，自动执行跟新菜品
    public void updateGreedData(SelectGreedRecipe selectGreedRecipe) {
        // Copies only the select flag onto the stored recipe with the same id and stops at the
        // first match, so an id listed under two tags changes only its first copy; an unknown id
        // changes nothing, yet the list is still re-sent.
        for (int i = 0; i < selectGreedRecipes.size(); i++) {
            if (selectGreedRecipe.getId() == selectGreedRecipes.get(i).getId()) {
                selectGreedRecipes.get(i).setSelect(selectGreedRecipe.isSelect());
                break;
            }
        }
        cookSelectGreedAdapter.setLists(selectGreedRecipes);
    }

    /**
     * Same id lookup as updateGreedData, but a match is set to unselected whatever its current
     * flag.
     */
    public void updateGreedRecipe(SelectGreedRecipe selectGreedRecipe) {
        for (int i = 0; i < selectGreedRecipes.size(); i++) {
            if (selectGreedRecipe.getId() == selectGreedRecipes.get(i).getId()) {
                selectGreedRecipes.get(i).setSelect(false);
                break;
            }
        }
        cookSelectGreedAdapter.setLists(selectGreedRecipes);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cookSelectGreedTagAdapter.setIndex(position);
        // Scrolls so the tapped tag's first recipe is at the top; listIndex.get(position) relies
        // on one listIndex entry per left row, both built from the same tag list.
        lv_right.setSelection(listIndex.get(position));
        cookSelectGreedTagAdapter.notifyDataSetChanged();
    }


}
