package ru.welsavia.channelone.tv1player.entities;

/**
 * An item the player can switch to.
 */
public class Item {

    private final String title;

    public Item(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
