package com.gallarex.main.view;

import com.gallarex.arch.BaseView;
import com.gallarex.main.presenter.MainFragmentPresenter.HomePage;
import com.gallarex.model.Community;

import java.util.List;

/**
 * The community home as MainFragmentPresenter drives it: a tab per page of the community.
 */
public interface MainFragmentView extends BaseView {

    /** Builds the home's tabs, one per page, for community. */
    void showPages(List<HomePage> pages, Community community);

    /** The same pages for a community object that changed (its membership, say). */
    void updateCommunity(Community community);

    /** Moves to the page at index. */
    void selectPage(int index);
}
