/*
 * Called once for each banner page that is built, so every page gets its own holder.
 */
package com.weltemex.peixian.classify.view.convenientbanner;

/**
 * Makes the holder of each page of a ConvenientBanner.
 */
public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
