/*
 * Describes one service endpoint, or a group of child nodes, with its probe status, check times,
 * retry count and expiry, and copies its flat fields to and from JSON by reflection. Both JSON
 * methods share one lazily filled static array of declared fields. They only touch public,
 * non-static, non-transient fields of type int, long, boolean or String, so children and the
 * private host are never persisted. The three recursive queries walk children depth-first up to
 * five levels and judge a leaf by its own fields.
 */
package com.obrilia.android.http;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class ServiceNode {

	// 0:none,1:reachable,-1:unreachable
	public static final int SERVER_STATUS_NONE = 0;

	public static final int SERVER_STATUS_REACHABLE = 1;

	public static final int SERVER_STATUS_UNREACHABLE = -1;

	public int status;

	public long checked;

	public long synced;

	public long removed;

	public int retries;

	public boolean expired;

	public int bps;

	private String host;

	public ServiceNode[] children;

	public String url;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	private static Field[] fields;

	/**
	 * Skips synced and any field at its default (0, false or null), so status 1 and url "u" with
	 * all else default give {"status":1,"url":"u"}, with keys in getDeclaredFields order.
	 */
	public String serializeToJSONString() {
		if (fields == null) {
			fields = ServiceNode.class.getDeclaredFields();
		}
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		boolean isFirst = true;
		for (Field field : fields) {
			int modifiers = field.getModifiers();
			if ((modifiers & Modifier.PUBLIC) != 0
					&& (modifiers & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
				String name = field.getName();
				if ("synced".equals(name))
					continue;
				if (field.getType() == int.class) {
					int value = 0;
					try {
						// A reflection failure leaves the value at 0, which then drops the field
						// like an unset one.
						value = field.getInt(this);
					} catch (Throwable e) {
					}
					if (value == 0)
						continue;
					if (!isFirst)
						builder.append(",");
					builder.append("\"").append(name).append("\":").append(value);
					isFirst = false;
				} else if (field.getType() == long.class) {
					long value = 0;
					try {
						value = field.getLong(this);
					} catch (Throwable e) {
					}
					if (value == 0)
						continue;
					if (!isFirst)
						builder.append(",");
					builder.append("\"").append(name).append("\":").append(value);
					isFirst = false;
				} else if (field.getType() == boolean.class) {
					boolean value = false;
					try {
						value = field.getBoolean(this);
					} catch (Throwable e) {
					}
					if (!value)
						continue;
					if (!isFirst)
						builder.append(",");
					builder.append("\"").append(name).append("\":").append(value);
					isFirst = false;
				} else if (field.getType() == String.class) {
					String value = null;
					try {
						value = (String) field.get(this);
					} catch (Throwable e) {
					}
					if (value == null)
						continue;
					if (!isFirst)
						builder.append(",");
					builder.append("\"").append(name).append("\":\"").append(value)
							.append("\"");
					isFirst = false;
				}
			}
		}
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Sets each eligible field whose name is a key in jObj, synced included. Absent keys keep
	 * their current value, and a value that cannot be converted is printed and leaves the field
	 * unchanged.
	 */
	public void deserializeFromJSONString(JSONObject jObj) {
		if (fields == null) {
			fields = ServiceNode.class.getDeclaredFields();
		}
		for (Field field : fields) {
			int modifiers = field.getModifiers();

			String name = field.getName();
			if ((modifiers & Modifier.PUBLIC) != 0
					&& (modifiers & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
				if (jObj.has(name)) {
					if (field.getType() == int.class) {
						try {
							field.set(this, jObj.getInt(name));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else if (field.getType() == long.class) {
						try {
							field.set(this, jObj.getLong(name));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else if (field.getType() == boolean.class) {
						try {
							field.set(this, jObj.getBoolean(name));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else if (field.getType() == String.class) {
						try {
							field.set(this, jObj.getString(name));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 是否可服务
	 * 
	 * @param level 递归深度，超过5层不再向下查找
	 */
	public boolean isReachable(int level) {
		// True if any non-null child subtree is reachable, so a group of only null children is
		// not. At level 5 the node's own fields decide even if it has children.
		if (children != null && children.length != 0 && level < 5) {
			for (ServiceNode node : children) {
				if (node != null) {
					if (node.isReachable(level + 1)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return !expired
					&& (status == SERVER_STATUS_REACHABLE);
		}
	}

	/**
	 * 是否存在从未连接过或失败已超过1分钟的节点
	 * 
	 * @param level 递归深度，超过5层不再向下查找
	 */
	public boolean isNone(int level) {
		if (children != null && children.length != 0 && level < 5) {
			for (ServiceNode node : children) {
				if (node != null) {
					if (node.isNone(level + 1)) {
						return true;
					}
				}
			}
			return false;
		} else {
			// A leaf counts if it was never checked, or failed with retries at exactly 1 and was
			// last checked more than 60000 ms ago; expired leaves never count.
			return !expired
					&& (
					// 失败后已超过1分钟的节点
					(status == SERVER_STATUS_UNREACHABLE
							&& retries == 1
							&& System.currentTimeMillis() - checked > 60 * 1000)
					// 从来没有连接过的 节点
					|| (status == SERVER_STATUS_NONE));
		}
	}

	/**
	 * 未过期的节点中，取得失败尝试次数最少的节点
	 * 
	 * @param level 递归深度，超过5层不再向下查找
	 */
	public ServiceNode getLeastFailedTriesNode(int level) {
		// With leaves A (retries 2) then B (retries 1), tempNode becomes A, then B because 1 < 2.
		// While the kept result is null the next child's result replaces it. With no non-expired
		// child the result is null.
		if (children != null && children.length != 0 && level < 5) {
			ServiceNode tempNode = null;
			for (ServiceNode node : children) {
				if (node != null && !node.expired) {
					ServiceNode tag = node.getLeastFailedTriesNode(level + 1);
					if (tempNode == null
							|| (tag != null)
							&& tag.retries < tempNode.retries) {
						tempNode = tag;
					}
				}
			}
			return tempNode;
		} else {
			// Returns itself without checking its own expired flag; the parent's loop filters
			// expired children.
			return this;
		}
	}

}
