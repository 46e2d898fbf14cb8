package app.tree;

import org.jsoup.nodes.Node;

import org.jsoup.helper.Validate;

/**
 * Iterative depth-first walk, so deep trees do not grow the call stack.
 */
public abstract class NodeTraversor {

    /**
     Start a depth-first traverse of the root and all of its descendants.
     @param visitor Node visitor.
     @param root the root node point to traverse.
     */
    public static void traverse(NodeVisitor visitor, Node root) {
        Validate.notNull(visitor);
        Validate.notNull(root);
        Node node = root;
        int depth = 0;

        // The loop normally ends at the root check below, once the root has been left.
        while (node != null) {
            Node parent = node.parentNode(); // remember parent to find nodes that get replaced in enter
            int origSize = parent != null ? parent.childNodeSize() : 0;
            Node next = node.nextSibling(); // remember next node in case enter removes it
            visitor.enter(node, depth);

            // enter may have removed or replaced the node
            if (parent != null && !node.hasParent()) {
                if (origSize != parent.childNodeSize()) { // child count changed: node removed, go on with next sibling or parent
                    if (next == null) {
                        depth--;
                        node = parent;
                        continue;
                    }
                    node = next;
                    continue;
                }
                node = parent.childNode(node.siblingIndex()); // same child count: take the replacement at the same index
            }

            if (node.childNodeSize() > 0) { // descend
                node = node.childNode(0);
                depth++;
            } else {
                // Leaves each last sibling while climbing, but never above depth 0, so no node
                // outside the root's subtree is left.
                while (true) {
                    if (!(node.nextSibling() == null && depth > 0))
                        break;
                    visitor.leave(node, depth); // when no more siblings, ascend
                    node = node.parentNode();
                    depth--;
                }
                visitor.leave(node, depth);
                // Stopping here keeps the root's own siblings from being visited.
                if (node == root)
                    break;
                node = node.nextSibling();
            }
        }

    }
}
