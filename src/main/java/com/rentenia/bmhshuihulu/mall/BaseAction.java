package com.rentenia.bmhshuihulu.mall;

/**
 * A category tab of MallTabView: the product grid of MallProBaseFragment, for the shopType and
 * typeId the tab sets.
 */
public class BaseAction extends MallProBaseFragment {
}
