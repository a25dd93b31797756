/* Stand-in for the sakura bottom menu (see BottomMenuFragment): one item's text. */
package sakura.bottommenulibrary.bottompopfragmentmenu;

public class MenuItem {
    final String text;

    public MenuItem(String text) {
        this.text = text;
    }
}
