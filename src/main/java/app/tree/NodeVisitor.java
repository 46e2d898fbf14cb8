package app.tree;

import org.jsoup.nodes.Node;

/**
 * enter may remove or replace the node it receives. The traversal then continues with the next
 * sibling or with the replacement.
 */
public interface NodeVisitor {
    /**
     Callback for when a node is first visited.

     <p>Note that this method will be called prior to this {@code node}'s (immediate) children being iterated.

     @param node the Node being visited.
     @param depth the depth of the node from the starting point of the traversal. The starting point has depth 0.
     */
    void enter(Node node, int depth);

    /**
     Callback for when a node is last visited, after all of its descendants have been visited.

     @param node the Node being visited.
     @param depth the depth of the node from the starting point of the traversal. The starting point has depth 0.
     */
    default void leave(Node node, int depth) {
    }

    /**
     * Convenience method to run this visitor on the supplied {@code root} node and its descendants.
     * @param root the root node point to traverse.
     * @see NodeTraversor#traverse(NodeVisitor, Node)
     */
    default void traverse(Node root) {
        // Same as NodeTraversor.traverse(this, root). Both this visitor and root are passed to
        // Validate.notNull first.
        NodeTraversor.traverse(this, root);
    }
}
