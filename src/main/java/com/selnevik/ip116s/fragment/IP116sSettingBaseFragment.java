package com.selnevik.ip116s.fragment;

import com.selnevik.fragment.SelnevikBaseFragment;

/**
 * Base of the settings and "more" pages: a page of MainActivity's content frame with its own title.
 */
public class IP116sSettingBaseFragment extends SelnevikBaseFragment {
}
