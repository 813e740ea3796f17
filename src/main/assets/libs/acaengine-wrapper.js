// The namespace that ACA scripts are written against; the engine glue fills it.
var sellaVel = sellaVel || {};
