package app.quabedex.contacts

// The names RequestStateCollector (the send pipeline PagesViewModel.startSend runs) gives the
// send's parts.
typealias SessionFlags = SendSessionCheck
typealias PageLoadTask = PageSendPreparer
typealias DirectLoad = PageSendResult.Failure
typealias InteractiveLoad = PageSendResult.Success
typealias LoadPhase = SendState
