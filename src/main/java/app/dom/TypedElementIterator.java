package app.dom;

import org.jsoup.helper.Validate;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jsoup.nodes.Node;

/**
 * Yields only nodes that are instances of type, starting at root; the root itself comes first when
 * it matches.
 */
public class TypedElementIterator implements Iterator {
	private final Class type;
	private Node root;
	private Node current, previous, next, nextSibling;

	public TypedElementIterator(Node root, Class type) {
		Validate.notNull(root);
		Validate.notNull(type);
		this.type = type;
		reset(root);
	}


	// walks the tree in document order from the current node and returns the next node of the wanted type, or null.
	private Node findNext() {
		Node next = current;
		do {
			if (next.childNodeSize() > 0) next = next.childNode(0);
			else if (root.equals(next)) next = null; // don't descend outside of root
			else if (next.nextSibling() != null) next = next.nextSibling();
			else { // climb up until a parent with a next sibling is found
				do {
					next = next.parentNode();
					if (next == null || root.equals(next)) return null;
				} while (next.nextSibling() == null);
				next = next.nextSibling();
			}

			// Null here ends the iteration.
			if (next == null) return null;
		} while (!type.isInstance(next));
		return next;
	}

	/**
	 * Computes next at most once per step, so repeated hasNext() calls do not skip nodes.
	 */
	private void advance() {
		if (next != null) return;

		if (nextSibling != null && !current.hasParent())
			// current node was removed, step back to the previous one
			current = previous;

		next = findNext();
	}

	@Override
	public Node next() {
		advance();
		if (next == null) throw new NoSuchElementException();

		// previous is kept so advance() can step back if the caller removes current before the
		// next call.
		previous = current;
		current = next;
		nextSibling = next.parentNode();
		next = null;
		return current;
	}

	/**
	 * Restart the iterator from the new root.
	 * @param root new root node to start from.
	 */
	public void reset(Node root) {
		if (type.isInstance(root)) next = root; // otherwise start with the root's first element
		current = root;
		previous = root;
		this.root = root; // remembers root to stop the walk there
		nextSibling = root.parentNode(); // remember the parent in case current elem is removed mid iteration
	}

	@Override
	public boolean hasNext() {
		advance();
		return next != null;
	}

	@Override
	public void remove() {
		// Only removes the node; advance() deals with the change on the following call.
		current.remove();
	}
}
