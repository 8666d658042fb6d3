package org.syretix;

/**
  Marker interface for validating record input.
*/
public interface ValidatingRecordInput {

}
