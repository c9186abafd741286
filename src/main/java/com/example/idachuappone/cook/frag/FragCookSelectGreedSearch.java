/*
 * Runs a name search over one cook's recipe warehouse and shows the matching recipes, flattened
 * across their tags, in a single sticky list. The fragment arguments supply the search text, the
 * cook id and the recipes already chosen; when the response arrives, every result whose id is
 * among those chosen is marked selected. Outside callers then change entries through
 * updateGreedData and updateGreedRecipe, which need the load to have finished because
 * selectGreedRecipes is null until then.
 */
package com.example.idachuappone.cook.frag;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.idachuappone.BaseFragment;
import com.example.idachuappone.R;
import com.example.idachuappone.adapter.CookSelectGreedSearchAdapter;
import com.example.idachuappone.cook.entity.SelectGreedRecipe;
import com.example.idachuappone.cook.entity.SelectGreedTag;
import com.example.idachuappone.ui.StickyListHeadersListView;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class FragCookSelectGreedSearch extends BaseFragment {
    private StickyListHeadersListView lv_right;
    private String name, cookid;
    protected List<SelectGreedTag> selectGreedTags;
    private List<SelectGreedRecipe> selectGreedRecipes;
    private CookSelectGreedSearchAdapter cookSelectGreedSearchAdapter;
    /**
     * Recipes already chosen, read from the arguments; initData walks it on success, so the
     * arguments must contain it.
     */
    public List<SelectGreedRecipe> lists;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //获取bundle
            Bundle bundle = getArguments();
            //获取bundle中数据
            name = bundle.getString("name");
            cookid = bundle.getString("cookid");
            lists = (List<SelectGreedRecipe>) bundle.getSerializable("lists");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_cook_select_greed_search, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        lv_right = (StickyListHeadersListView) view.findViewById(R.id.lv_right);
        cookSelectGreedSearchAdapter = new CookSelectGreedSearchAdapter(getActivity());
        lv_right.setAdapter(cookSelectGreedSearchAdapter);
    }

    //外部调用方法，自动执行跟新菜品
    public void updateGreedData(int position, SelectGreedRecipe selectGreedRecipe) {
        // position indexes the flat result list and must lie in 0 to size-1; the given recipe
        // replaces that entry whole rather than only its flag.
        selectGreedRecipes.set(position, selectGreedRecipe);
        cookSelectGreedSearchAdapter.setLists(selectGreedRecipes);
    }

    /**
     * Clears the select flag on the first result with a matching id and re-sends the list; a
     * recipe not among the results changes nothing.
     */
    public void updateGreedRecipe(SelectGreedRecipe selectGreedRecipe) {
        for (int i = 0; i < selectGreedRecipes.size(); i++) {
            if (selectGreedRecipe.getId() == selectGreedRecipes.get(i).getId()) {
                selectGreedRecipes.get(i).setSelect(false);
                break;
            }
        }
        cookSelectGreedSearchAdapter.setLists(selectGreedRecipes);
    }

    private void initData() {
        showDialogLoading();
        // Uri.encode percent-encodes the search text so spaces and non-ASCII characters form a
        // valid query value.
        NetUtil.get(getActivity(), "http://www.recipes.example/api/recipe/wharehouse/" + cookid + "?name=" + Uri.encode(name), 100, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Drops the response when the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                dismissDialogLoading();
                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                if (10000 == jsonObject.getIntValue("code")) {
                    selectGreedTags = JSON.parseArray(jsonObject.getString("data"), SelectGreedTag.class);
                    selectGreedRecipes = new ArrayList<SelectGreedRecipe>();
                    for (int i = 0; i < selectGreedTags.size(); i++) {
                        selectGreedRecipes.addAll(selectGreedTags.get(i).getRecipe());
                    }
                    // Every result copy with a chosen id is marked, not just the first, so a
                    // recipe listed under two tags shows selected in both; the nested loops cost
                    // results times chosen comparisons, e.g. 20 results and 5 chosen give 100
                    // checks.
                    for (int i = 0; i < lists.size(); i++) {
                        for (int j = 0; j < selectGreedRecipes.size(); j++) {
                            if (lists.get(i).getId() == selectGreedRecipes.get(j).getId()) {
                                selectGreedRecipes.get(j).setSelect(true);
                            }
                        }
                    }
                    cookSelectGreedSearchAdapter.setLists(selectGreedRecipes);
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
}
