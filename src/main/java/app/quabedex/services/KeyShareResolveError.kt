package app.quabedex.services
