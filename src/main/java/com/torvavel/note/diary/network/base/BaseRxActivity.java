/*
 * Empty base activity inheriting RxLifecycle's lifecycle-bound subscription support.
 */
package com.torvavel.note.diary.network.base;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class BaseRxActivity extends RxAppCompatActivity {

}
