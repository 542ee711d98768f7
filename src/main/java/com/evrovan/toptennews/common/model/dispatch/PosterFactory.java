/*
 * Hands out two shared Poster instances, created once when the class loads: a blocking form poster
 * and a queued builder-based poster.
 */
package com.evrovan.toptennews.common.model.dispatch;

public class PosterFactory {

    private static Poster directPoster = new DirectPostSender();
    private static Poster builderPoster = new BuilderPostSender();

    public static Poster getDirectPoster() {
        return directPoster;
    }

    public static Poster getBuilderPoster() {
        return builderPoster;
    }
}
