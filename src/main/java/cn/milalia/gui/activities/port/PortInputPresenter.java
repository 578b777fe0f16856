package cn.milalia.gui.activities.port;

import cn.milalia.gui.activities.land.LocalVideoPresenter;

/**
 * Portrait local player and editor: the same player, description, trim, narration and share as
 * the landscape presenter, laid out by the same layout class in the portrait window.
 */
public class PortInputPresenter extends LocalVideoPresenter {
}
