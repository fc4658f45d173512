/*
 * Mutable holder for a value that may be absent. The volatile field makes a changeTo in one thread
 * visible to later get calls in others.
 */
package luwa.marlin.freighter.util;

import java.util.Optional;

public class Maybe<T> {

	private volatile T current;
	
	public Maybe() {
		this(null);
	}
	
	public Maybe(T instance) {
		this.current = instance;
	}
	
	/**
	 * Returns the stored value so it can be set and used in one expression; passing null empties
	 * the holder.
	 */
	public T changeTo(T instance){
		this.current = instance;
		return instance;
	}
	
	public Optional<T> get() {
		return Optional.ofNullable(this.current);
	}
	
	public static <T> Maybe<T> empty() {
		return new Maybe<T>();
	}
	
	public static <T> Maybe<T> with(T instance) {
		return new Maybe<T>(instance);
	}
	
}
