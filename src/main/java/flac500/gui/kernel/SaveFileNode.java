/*
 * Name and title of a saved file, linked through next into a singly linked list; toString gives
 * "[run1] first pass", or "[run1]" when there is no title.
 */
package flac500.gui.kernel;

public class SaveFileNode
{
    public String name;
    public String title;
    public SaveFileNode next;

    public SaveFileNode(String newName, String newTitle)
    {
        name = newName;
        title = newTitle;
    }

    public String toString()
    {
        if (title == null)
          return("["+name+"]");
        else
          return("["+name+"] "+title);
    }
};
