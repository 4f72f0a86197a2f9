/*
 * Immutable product description whose top-level fields are all Optionals supplied by the caller.
 * It nests a contact holder and a list of items, each item carrying a mutable selected flag. The
 * constructor stores each Optional as given without checking it, so callers decide which parts are
 * absent.
 */
package app.session.model;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class Product {
	private final Optional<String> name;
	private final Optional<String> label;
	private final Optional<String> code;
	private final Optional<Integer> priority;
	private final Optional<Integer> count;
	private final Optional<Integer> limit;
	/**
	 * The item list is immutable, but each Item inside can still have its selected flag changed.
	 */
	private final Optional<ImmutableList<Item>> items;
	private final Optional<Contact> category;

	/**
	 * Arguments are assigned directly, so a null Optional passed here would be returned as null by
	 * its getter rather than as absent.
	 */
	public Product(final Optional<String> name, final Optional<String> label, final Optional<String> code, final Optional<Integer> priority, final Optional<Integer> count, final Optional<Integer> limit, final Optional<ImmutableList<Item>> items, final Optional<Contact> category) {
		super();

		this.name = name;
		this.label = label;
		this.code = code;
		this.priority = priority;
		this.count = count;
		this.limit = limit;
		this.items = items;
		this.category = category;
	}

	public Optional<Integer> getPriority() {
		return this.priority;
	}

	public Optional<String> getLabel() {
		return this.label;
	}

	public Optional<Contact> getCategory() {
		return this.category;
	}

	public Optional<Integer> getLimit() {
		return this.limit;
	}

	public Optional<String> getCode() {
		return this.code;
	}

	public Optional<String> getName() {
		return this.name;
	}

	public Optional<Integer> getCount() {
		return this.count;
	}

	public Optional<ImmutableList<Item>> getItems() { return this.items; }

	/**
	 * Plain immutable holder of three strings, reached through getCategory.
	 */
	public static class Contact {
		private final String name;
		private final String email;
		private final String phone;

		public Contact(final String name, final String email, final String phone) {
			super();

			this.name = name;
			this.email = email;
			this.phone = phone;
		}

		public String getPhone() {
			return this.phone;
		}

		public String getName() {
			return this.name;
		}

		public String getEmail() {
			return this.email;
		}
	}

	/**
	 * Line entry with fixed id, title, code and quantity, plus a selected flag that can change
	 * after construction.
	 */
	public static class Item {
		/**
		 * Every new Item starts unselected until setSelected is called.
		 */
		private boolean selected = false;

		private final int id;
		private final String title;
		private final String code;
		private final int quantity;

		public Item(final int id, final String title, final String code, final int quantity) {
			super();

			this.id = id;
			this.title = title;
			this.code = code;
			this.quantity = quantity;
		}

		public String getTitle() {
			return this.title;
		}

		public int getId() {
			return this.id;
		}

		public int getQuantity() {
			return this.quantity;
		}

		public String getCode() {
			return this.code;
		}

		/**
		 * The primitive field is boxed on return, so this never yields null.
		 */
		public Boolean getSelected() {
			return this.selected;
		}

		/**
		 * The Boolean is auto-unboxed into the primitive field, so passing null throws
		 * NullPointerException.
		 */
		public void setSelected(final Boolean selected) {
			this.selected = selected;
		}
	}
}
