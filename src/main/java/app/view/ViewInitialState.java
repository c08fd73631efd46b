/*
 * Pairs two immutable ViewConfig values for a new view, the shown one and the server's one, which
 * the getters hand back unchanged.
 */
package app.view;

/**
 * What a new view starts with: the data it shows, and the server's data for its path.
 */
public final class ViewInitialState {
    private final ViewConfig shown;
    private final ViewConfig server;

    public ViewInitialState(ViewConfig shown, ViewConfig server) {
        this.shown = shown;
        this.server = server;
    }

    public ViewConfig getShown() {
        return shown;
    }

    public ViewConfig getServer() {
        return server;
    }
}
