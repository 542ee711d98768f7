/*
 * Adapts an RxJava Consumer that passes each emitted Long tick to ShelfFragment.onDelayElapsed on
 * the fragment it was created for.
 */
package com.evrovan.reader.doggy.ui.fragment;

import io.reactivex.functions.Consumer;

final class ShelfUpdateConsumer implements Consumer {
    private final ShelfFragment fragment;

    private ShelfUpdateConsumer(ShelfFragment shelfFragment) {
        this.fragment = shelfFragment;
    }

    public static Consumer newInstance(ShelfFragment shelfFragment) {
        return new ShelfUpdateConsumer(shelfFragment);
    }

    @Override
    public void accept(Object tick) throws Exception {
        // The item is cast to Long; any other type throws ClassCastException.
        this.fragment.onDelayElapsed((Long) tick);
    }
}
