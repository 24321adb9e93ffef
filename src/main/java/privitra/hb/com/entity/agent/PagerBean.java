/*
 * One page of a list reply: count, maxpage, currentpage and that page's items, all set by the
 * caller after parsing.
 */
package privitra.hb.com.entity.agent;

import java.util.List;

/**
 * One page of a paged list reply.
 */
public class PagerBean<T> {
	private int count;
	private int maxpage;
	private int currentpage;
	/**
	 * Keeps the caller's list reference, not a copy.
	 */
	private List<T> list;

	public void setCount(int count) {
		this.count = count;
	}

	public int getMaxpage() {
		return maxpage;
	}

	public void setMaxpage(int maxpage) {
		this.maxpage = maxpage;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
