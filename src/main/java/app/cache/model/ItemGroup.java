/*
 * Named group of results with a running count and a selection flag; count starts at 0, rises by
 * one on each increment call, and can be replaced outright by setCount.
 */
package app.cache.model;

public class ItemGroup{
    public int count =0;
    public String name;
    public boolean selected;

    public ItemGroup(String name) {
        this.name = name;
        this.selected = false;
    }

    public void increment(){
        count++;
    }


    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
