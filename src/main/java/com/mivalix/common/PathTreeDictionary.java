/*
 * Stores values under slash- or backslash-separated paths in a tree with one node per segment, and
 * get returns the value of the longest stored prefix of a given path. put splits the path into
 * segments, creates any missing nodes and sets the last node's object. remove clears objects but
 * never deletes nodes. get, keys and elements walk the same tree, and the public synchronized
 * methods lock the dictionary while they do so.
 */
package com.mivalix.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Dictionary with key of string type of combined by elements by slash of 
 * backslash delimeters like we work with files. This dictionary tries to mach 
 * key by longest path. 
 */
public class PathTreeDictionary<T>
{

	/**
	 * Children are keyed by segment name. object is null for nodes that only lie on the way to a
	 * stored path.
	 */
	class Node<N> extends HashMap<String, Node<N>>
	{

		private static final long serialVersionUID = -970147040580722373L;

		N object;
	}

	/** Root node */
	Node<T> mRootNode = new Node<T>();

	private Map<String, T> mInput = new HashMap<String, T>();

	/**
	 * Store object with key equal to path
	 * 
	 * @param path
	 *            - key
	 * @param value
	 *            - object to store
	 */
	public synchronized void put(final String path, final T value)
	{
		mInput.put(path, value);
		// Both separators split the path, and StringTokenizer skips empty tokens, so a//b and a\b
		// reach the same node. An empty path stores the value on the root.
		StringTokenizer st = new StringTokenizer(path, "\\/");
		Node<T> cur_node = mRootNode;
		while (st.hasMoreTokens())
		{
			String nodename = st.nextToken();

			Node<T> node = cur_node.get(nodename);
			if (node == null)
			{
				node = new Node<T>();
				cur_node.put(nodename, node);
			}
			cur_node = node;
		}
		cur_node.object = value;
	}

	public synchronized T remove(T value)
	{
		return remove(mRootNode, value);
	}

	public synchronized T remove(String path)
	{
		// Uses the longest-prefix match, so with only a/b stored, remove("a/b/c") clears the value
		// stored at a/b. Removal then goes by identity, so if the same object sits under several
		// paths, only the one found first is cleared.
		Match<T> result = get(path);
		if (result.getValue() != null)
		{
			return remove(result.getValue());
		}
		else
		{
			return null;
		}
	}

	/**
	 * A depth-first search that compares by identity (==), not equals. It clears the first
	 * matching node in HashMap iteration order and leaves the node itself in place.
	 */
	public T remove(Node<T> node, T value)
	{
		// recursively search for node with object
		for (String path : node.keySet())
		{
			Node<T> childNode = node.get(path);
			if (childNode.object == value)
			{
				childNode.object = null;
				return value;
			}
			else
			{
				T result = remove(childNode, value);
				if (result != null)
				{
					return result;
				}
			}
		}
		return null;
	}

	public static class Match<T>
	{
		private T mValue;
		/**
		 * The character index in the searched path just past the last matched segment, or 0 when
		 * only the root matched.
		 */
		private Integer mIdx;

		public Match()
		{
		}

		public Match(final T aValue, final Integer aIdx)
		{
			mValue = aValue;
			mIdx = aIdx;
		}

		public T getValue()
		{
			return mValue;
		}

		public void setValue(final T aValue)
		{
			mValue = aValue;
		}

		public Integer getIdx()
		{
			return mIdx;
		}

		public void setIdx(final Integer aIdx)
		{
			mIdx = aIdx;
		}
	}

	/**
	 * Return object with longest key that is less or equal to path
	 * 
	 * @param path
	 *            to find
	 * @return match holding the found object and the end index of the matched path
	 */
	public synchronized Match<T> get(final String path)
	{
		Match<T> aMatch = new Match<T>();
		if (path == null)
		{
			return aMatch;
		}
		char[] ps = path.toCharArray();
		Node<T> cur_node = mRootNode;
		int pathStart = 0;
		int lm = 0;
		// The root's object is the fallback result for any path.
		aMatch.setValue(cur_node.object);
		// True while scanning separators. Each switch to false marks where a segment starts, so a
		// run of separators counts as one.
		boolean div_state = true;

		for (int i = 0; i < ps.length; i++)
		{
			if (ps[i] == '/' || ps[i] == '\\')
			{
				if (!div_state)
				{

					Node<T> node = cur_node.get(new String(ps, pathStart, i - pathStart));
						// A missing segment ends the search and keeps the deepest value found so
						// far.
						if (node == null)
						{
							aMatch.setIdx(new Integer(lm));
							return aMatch;
					}

					if (node.object != null)
					{
						aMatch.setValue(node.object);
						lm = i;
					}
					cur_node = node;
					div_state = true;
				}
			}
			else
			{
				if (div_state)
				{
					pathStart = i;
					div_state = false;
				}
			}
		}

		// Looks up the last segment, which has no separator after it. Example: with X stored at
		// a/b, get("a/b/c") records X with idx 3 at the slash after b, finds no c here, and
		// returns X with idx 3.
		cur_node = cur_node.get(new String(ps, pathStart, ps.length - pathStart));
		if (cur_node != null && cur_node.object != null)
		{
			aMatch.setValue(cur_node.object);
			lm = ps.length;
		}

		aMatch.setIdx(new Integer(lm));
		return aMatch;
	}

	public synchronized Iterator<String> keys()
	{
		List<String> aResult = new ArrayList<String>();
		addSiblingNames(mRootNode, aResult, "");

		return aResult.iterator();
	}

	public void addSiblingNames(Node<T> node, List<String> result, String path)
	{
		for (String pc : node.keySet())
		{

			Node<T> childNode = node.get(pc);
			// Keys are rebuilt with / as the separator and a leading slash, so a value put under
			// a\b is listed as /a/b. Their order follows HashMap iteration.
			pc = path + '/' + pc;
			
			if (childNode.object != null)
			{
				result.add(pc);
			}
			addSiblingNames(childNode, result, pc);
		}

	}

	public synchronized Iterator<T> elements()
	{
		List<T> aResult = new ArrayList<T>();
		addSiblingObjects(mRootNode, aResult);

		return aResult.iterator();
	}

	/**
	 * Collects every stored object below the given node, depth first, but not the node's own
	 * object, so elements omits a value stored on the root.
	 */
	public void addSiblingObjects(Node<T> aCurrNode, List<T> aResult)
	{
		for (Node<T> aNode : aCurrNode.values())
		{
			if (aNode.object != null)
			{
				aResult.add(aNode.object);
			}
			addSiblingObjects(aNode, aResult);
		}
	}
}
