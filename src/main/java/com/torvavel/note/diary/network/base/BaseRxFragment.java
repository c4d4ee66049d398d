/*
 * Empty base fragment inheriting RxLifecycle's lifecycle-bound subscription support.
 */
package com.torvavel.note.diary.network.base;

import com.trello.rxlifecycle.components.support.RxFragment;

public class BaseRxFragment extends RxFragment {
}
