/*
 * A fixed-capacity circular queue over a caller-supplied array; _oldest is the read slot and _next
 * the write slot. One slot stays unused so that equal indices mean empty, which caps the contents
 * at length - 1.
 */
package com.calvitor.fa.font.ttf;

public class ArrayQueue<E> {
    protected E[] _array;
    protected int _capacity;
    protected int _oldest;
    protected int _next;
    
    public ArrayQueue(E[] wrapped){
        this(wrapped, false);
    }
    
    public ArrayQueue(E[] wrapped , boolean full){
        _array = wrapped;
        _capacity = wrapped.length;
        if(full){
            // _oldest is still 0 here, so _next becomes capacity - 1 and size() reports the queue
            // as full of the array's existing elements.
            _next = (_oldest - 1 + _capacity ) % _capacity; 
        }
    }

    protected boolean empty(){
        return _next == _oldest;
    }

    protected boolean full(){
        return (_next + 1) % _capacity == _oldest;
    }

    public boolean put(E e){
        if(full()){
            return false;
        }

        _array[_next] = e;
        _next = (_next + 1 ) % _capacity;
        return true;
    }
    
    /**
     * Advances _next without storing, handing back the object already in that slot so
     * pre-allocated elements can be reused; returns null when full.
     */
    public E fill() {
        if(full()){
            return null;
        }
        
        E e = _array[_next];
        _next = (_next + 1) % _capacity;
        return e;
    }
    

    public E get(){
        if(empty()){
            return null;
        }
        
        E e = _array[_oldest];
        _oldest = (_oldest + 1) % _capacity;
        return e;
    }

    public E peek(){
        if(empty()){
            return null;
        }

        return _array[_oldest];
    }

    public void clear(){
        _oldest = _next = 0;
    }

    public int size(){
        int result =  _next - _oldest;
        if( result < 0){
            result += _capacity;
        }

        return result;
    }
}
